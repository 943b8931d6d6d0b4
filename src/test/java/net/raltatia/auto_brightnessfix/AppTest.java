/*
 * Drives the app under Robolectric from end to end: the shortcut activity, both services, the
 * receivers, the settings screen and the fix itself. Results are read from the brightness mode in
 * Settings.System and from the shadows' records of started activities, services and foreground
 * notifications. The helpers write straight into the shared preferences and system settings that
 * the code under test reads, so each test sets its own flag and mode first. Started intents queue
 * in the application shadow, and each test takes them off in order; getNextStartedService gives
 * null once the queue is empty.
 */
package net.raltatia.auto_brightnessfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppTest
{
    /**
     * The one Robolectric application: every helper and the code under test share its preferences
     * and content resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private void setUnlock(boolean on)
    {
        // commit writes synchronously, so the flag is stored before the next step reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("fix_on_unlock", on).commit();
    }

    private void setMode(int mode)
    {
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
    }

    private int mode()
    {
        // -1 as the default marks an unset mode, so an assertion fails rather than passing on a
        // default of manual or automatic.
        return Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1);
    }

    private void denyWriteSettings()
    {
        // Sets the WRITE_SETTINGS app op to errored for this uid and package, which makes
        // Settings.System.canWrite return false in BrightnessFix.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
    }

    private void assertGrantScreenOpened()
    {
        // Takes the oldest recorded activity start. If nothing was started it is null, and the
        // getAction call fails the test.
        Intent grant = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.getAction());
        assertEquals("package:" + app.getPackageName(), grant.getDataString());
    }

    private Intent tapShortcut()
    {
        // Launching with ACTION_MAIN copies a tap on the installed shortcut. The activity must
        // start a service straight away and mark it with the shortcut extra.
        Robolectric.buildActivity(ActivityShortcut.class, new Intent(Intent.ACTION_MAIN).setClass(app, ActivityShortcut.class)).setup();
        Intent started = shadowOf(app).getNextStartedService();
        // getBooleanExtra defaults to false, so a missing extra fails this check.
        assertTrue(started.getBooleanExtra("shortcut", false));
        return started;
    }

    @Test
    public void createShortcutAnswersWithNameAndMainIntent()
    {
        // ACTION_CREATE_SHORTCUT is the launcher's request for a shortcut, and the activity must
        // answer through its result.
        Activity activity = Robolectric.buildActivity(ActivityShortcut.class, new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Auto Brightness Fix", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // The launcher fires this target on a tap, so it must point back at ActivityShortcut with
        // ACTION_MAIN, the same intent that tapShortcut sends.
        Intent target = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(Intent.ACTION_MAIN, target.getAction());
        assertEquals(ActivityShortcut.class.getName(), target.getComponent().getClassName());
    }

    @Test
    public void tapWithUnlockOffRunsServiceMainAndTurnsAutomaticOn()
    {
        // Starting from manual means that reaching automatic proves the fix ran. With the flag
        // off, a tap does not keep manual mode.
        setMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Intent started = tapShortcut();
        assertEquals(ServiceMain.class.getName(), started.getComponent().getClassName());
        // Only create runs here. onHandleIntent is called directly with the same intent, so the
        // work finishes on the test thread before the asserts.
        ServiceMain service = Robolectric.buildService(ServiceMain.class, started).create().get();
        service.onHandleIntent(started);
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, mode());
    }

    @Test
    public void fixKeepsManualOnUnlockAndAsksForPermissionWithoutIt()
    {
        setMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        // With unlocked true and a manual mode, run returns before writing, so manual stays even
        // though permission is granted.
        BrightnessFix.INSTANCE.run(app, true);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, mode());
        // Permission is denied only after the first call, so that the first check cannot pass
        // through the grant-screen branch instead.
        denyWriteSettings();
        BrightnessFix.INSTANCE.run(app, false);
        assertGrantScreenOpened();
        // A denied permission must change nothing, even with unlocked false, which would otherwise
        // force automatic.
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, mode());
    }

    @Test
    public void tickingTheBoxTurnsFixOnUnlockOn()
    {
        ActivitySettings activity = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        ListView list = activity.getListView();
        // Checked before the click so that the default of false is proven rather than assumed.
        assertFalse(new AppSettings(app).isFixOnUnlock());
        // Row 0 is the fix_on_unlock box, and a click on it toggles the stored value to true.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(new AppSettings(app).isFixOnUnlock());
    }

    @Test
    public void tapWithUnlockOnRunsServiceUnlockThenFixesAtUnlock()
    {
        setUnlock(true);
        setMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Intent started = tapShortcut();
        assertEquals(ServiceUnlock.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) runs onStartCommand with flags 0, start id 1 and the shortcut intent.
        ServiceUnlock service = Robolectric.buildService(ServiceUnlock.class, started).create().startCommand(0, 1).get();
        assertEquals(2, shadowOf(service).getLastForegroundNotificationId());
        // The channel id is the service's class name, and its visible name comes from a string
        // resource.
        assertEquals(app.getString(R.string.channel_unlock), app.getSystemService(NotificationManager.class).getNotificationChannel(ServiceUnlock.class.getName()).getName());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, mode());

        setMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Broadcasts are delivered on the main looper, so it must be idled before the result is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, mode());
        denyWriteSettings();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        // Without permission the unlock path still opens the grant screen, which shows that the
        // broadcast reached the fix.
        assertGrantScreenOpened();
    }

    @Test
    public void receiverUnlockBelowApi26StartsServiceMainOnlyWhenOn()
    {
        // SDK_INT is a static field that later tests in the same runtime also read, so it is
        // restored in finally.
        int sdk = Build.VERSION.SDK_INT;
        // 25 is the last level below API 26, which reaches the receiver's branch that starts
        // ServiceMain.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try
        {
            new ReceiverUnlock().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
            // fix_on_unlock is off by default, so nothing is started.
            assertNull(shadowOf(app).getNextStartedService());
            setUnlock(true);
            new ReceiverUnlock().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(ServiceMain.class.getName(), started.getComponent().getClassName());
            // ServiceMain learns of the unlock through a boolean extra named unlock.
            assertTrue(started.getBooleanExtra("unlock", false));
        }
        finally
        {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void bootUpdateAndDestroyStartServiceUnlockOnlyWhenOn()
    {
        // The off pass runs first and must leave the start queue empty, so the on pass counts only
        // its own starts.
        for (boolean on : new boolean[]{false, true})
        {
            setUnlock(on);
            new ReceiverBoot().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
            new ReceiverReplaced().onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
            // Destroying ServiceUnlock is the third trigger: with the flag on, it starts
            // ServiceUnlock again.
            Robolectric.buildService(ServiceUnlock.class).create().destroy();
            // With on false the loop body never runs, and the null check then proves that no
            // trigger started anything.
            for (int i = 0; on && i < 3; i++)
            {
                assertEquals(ServiceUnlock.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
            }
            assertNull(shadowOf(app).getNextStartedService());
        }
    }
}
