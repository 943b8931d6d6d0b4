package androidx.core.content.pm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Icon;

import androidx.core.graphics.drawable.IconCompat;

/**
 * Stand-in for androidx.core's ShortcutInfoCompat, which no registry reached here serves.
 */
public class ShortcutInfoCompat
{
    /**
     * Public fields with no Builder, unlike androidx, whose Builder rejects a missing label or
     * intent.
     */
    public Context context;
    public String id;
    public Intent[] intents;
    public CharSequence label;
    public CharSequence longLabel;
    public IconCompat icon;

    public ShortcutInfo toShortcutInfo()
    {
        return new ShortcutInfo.Builder(context, id).setShortLabel(label).setLongLabel(longLabel).setIntents(intents).setIcon(Icon.createWithResource(icon.context, icon.resId)).build();
    }

    // The extras that a launcher below API 26 reads.
    public Intent addToIntent(Intent intent)
    {
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intents[intents.length - 1]);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, label.toString());
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(icon.context, icon.resId));
        return intent;
    }
}
