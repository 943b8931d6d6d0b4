package c.a.a;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's settings. "Fix on unlock" is written by ActivitySettings and is off by default.
 */
public class g
{
    private final Context a;

    public g(Context context)
    {
        a = context;
    }

    public boolean b()
    {
        return PreferenceManager.getDefaultSharedPreferences(a).getBoolean("fix_on_unlock", false);
    }
}
