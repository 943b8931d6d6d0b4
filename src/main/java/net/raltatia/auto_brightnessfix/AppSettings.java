/*
 * Reads fix_on_unlock from the default shared preferences on every call, so a change made in
 * ActivitySettings shows at once without a new instance.
 */
package net.raltatia.auto_brightnessfix;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's settings. "Fix on unlock" is written by ActivitySettings and is off by default.
 */
public class AppSettings
{
    private final Context context;

    public AppSettings(Context context)
    {
        this.context = context;
    }

    public boolean isFixOnUnlock()
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("fix_on_unlock", false);
    }
}
