/*
 * Makes automatic brightness start over by writing the brightness mode twice, first manual and
 * then automatic. The one run method first needs the write-settings permission. On the unlock path
 * it then leaves a manual mode alone, and otherwise always ends in automatic mode. The singleton
 * holds no state, so every caller can share it.
 */
package net.raltatia.auto_brightnessfix;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The brightness fix: switching the mode to manual and back to automatic makes automatic
 * brightness read the light sensor afresh.
 */
public class BrightnessFix
{
    public static final BrightnessFix INSTANCE = new BrightnessFix();

    public void run(Context context, boolean unlocked)
    {
        // Without the write permission nothing is changed. The user is sent to the screen that
        // grants it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context))
        {
            // The package URI opens the grant screen for this app alone. NEW_TASK is needed
            // because the context need not be an Activity, and starting an activity from any other
            // context requires it.
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // Nothing is retried here; the fix happens only on a later call once access is
            // granted.
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        // On unlock a manual mode is the user's choice and stays. A shortcut also switches
        // automatic brightness on.
        if (unlocked && Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) != Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
        {
            return;
        }
        // Manual is written first so that the switch to automatic is a real change, even when the
        // mode was automatic already.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }
}
