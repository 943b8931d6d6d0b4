/*
 * Runs the app's main path once under Robolectric and prints each step instead of asserting. The
 * launcher opens the settings screen and then asks for a shortcut. The shortcut's stored intent is
 * tapped, and the service that starts performs the fix. The brightness mode is printed before and
 * after, so a change from manual to automatic can be seen by eye.
 */
package net.raltatia.auto_brightnessfix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric and does the phone's part: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
    @Test
    public void run()
    {
        Application app = RuntimeEnvironment.getApplication();
        // Uses the launch intent from the package manager, as the home screen would.
        Robolectric.buildActivity(ActivitySettings.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // With no stored value this prints false, the default.
        System.out.println("fix on unlock: " + new AppSettings(app).isFixOnUnlock());

        Activity shortcut = Robolectric.buildActivity(ActivityShortcut.class, new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        Intent result = shadowOf(shortcut).getResultIntent();
        // tap is the exact intent that the launcher keeps and fires later.
        Intent tap = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        System.out.println("shortcut: " + result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME) + " -> " + tap);

        // Manual is set first so that the after line shows whether the fix switched the mode.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        System.out.println("brightness mode before: " + Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        // fix_on_unlock is false here, so the tap should start ServiceMain, as AppTest checks.
        Robolectric.buildActivity(ActivityShortcut.class, tap).setup();
        Intent started = shadowOf(app).getNextStartedService();
        System.out.println("service started: " + started);
        ServiceMain service = Robolectric.buildService(ServiceMain.class, started).create().get();
        // Called directly after create, so the fix runs on this thread before the mode is printed.
        service.onHandleIntent(started);
        System.out.println("brightness mode after: " + Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
    }
}
