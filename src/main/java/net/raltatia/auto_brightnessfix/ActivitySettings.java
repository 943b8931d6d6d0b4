/*
 * Inflates the preference screen from R.xml.settings; PreferenceActivity saves each toggle to the
 * default shared preferences straight away.
 */
package net.raltatia.auto_brightnessfix;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The launcher entry: one check box for "fix on unlock", which AppSettings reads.
 */
public class ActivitySettings extends PreferenceActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
