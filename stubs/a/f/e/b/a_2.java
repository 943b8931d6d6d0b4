package a.f.e.b;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Icon;

import androidx.core.graphics.drawable.IconCompat;

/**
 * Stand-in for androidx.core's shortcut builder, which no registry reached here serves.
 */
public class a_2
{
    public Context a;
    public String b_4;
    public Intent[] c;
    public CharSequence d;
    public CharSequence e;
    public IconCompat f;

    public ShortcutInfo b()
    {
        return new ShortcutInfo.Builder(a, b_4).setShortLabel(d).setLongLabel(e).setIntents(c).setIcon(Icon.createWithResource(f.a, f.b)).build();
    }

    // The extras that a launcher below API 26 reads.
    public Intent a(Intent intent)
    {
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, c[c.length - 1]);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, d.toString());
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(f.a, f.b));
        return intent;
    }
}
