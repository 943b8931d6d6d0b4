/*
 * Serves both as the activity that creates the home-screen shortcut and as that shortcut's target.
 * A launch with ACTION_CREATE_SHORTCUT builds a shortcut pointing back at this same activity and
 * returns it as the result. Any other launch starts a service with the "shortcut" extra:
 * ServiceUnlock on API 26 and up when isFixOnUnlock() is true, and ServiceMain otherwise. The
 * activity then finishes at once without showing anything.
 */
package net.raltatia.auto_brightnessfix;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.graphics.drawable.IconCompat;

public class ActivityShortcut extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (Intent.ACTION_CREATE_SHORTCUT.equals(getIntent().getAction()))
        {
            // The shortcut relaunches this activity with ACTION_MAIN, so a tap takes the else
            // branch below instead of building another shortcut.
            Intent mainIntent = new Intent(getApplicationContext(), ActivityShortcut.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mainIntent.setAction(Intent.ACTION_MAIN);

            ShortcutInfoCompat shortcut = new ShortcutInfoCompat();
            shortcut.context = getApplicationContext();
            shortcut.id = "auto_brightnessfix";
            shortcut.intents = new Intent[]{mainIntent};
            shortcut.label = getString(R.string.app_name);
            shortcut.longLabel = getString(R.string.app_name);
            shortcut.icon = IconCompat.createWithResource(getApplicationContext(), R.mipmap.ic_shortcut);
            // An empty app_name string fails here with IllegalArgumentException before any result
            // is set.
            if (TextUtils.isEmpty(shortcut.label)) {
                throw new IllegalArgumentException("Shortcut must have a non-empty label");
            }
            else if (shortcut.intents == null || shortcut.intents.length == 0) {
                throw new IllegalArgumentException("Shortcut must have an intent");
            } else {
                Intent resultIntent = null;
                // On API 26 and up the platform ShortcutManager builds the result intent. Below
                // that, or when it returns null, a bare Intent is used, and addToIntent adds the
                // shortcut's intent, label and icon extras.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ShortcutManager shortcutManager = getApplicationContext().getSystemService(ShortcutManager.class);
                    resultIntent = shortcutManager.createShortcutResultIntent(shortcut.toShortcutInfo());
                }
                if (resultIntent == null) {
                    resultIntent = new Intent();
                }
                shortcut.addToIntent(resultIntent);
                setResult(RESULT_OK, resultIntent);
            }
        }
        else
        {
            boolean unlockedFlg = false;
            Intent serviceIntent = null;
            final AppSettings settings = new AppSettings(getApplicationContext());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                unlockedFlg = settings.isFixOnUnlock();
                if( unlockedFlg )
                {
                    serviceIntent = new Intent(getApplicationContext(), ServiceUnlock.class);
                }
                else
                {
                    serviceIntent = new Intent(getApplicationContext(), ServiceMain.class);
                }
            }
            else
            {
                serviceIntent = new Intent(getApplicationContext(), ServiceMain.class);
            }

            // ServiceUnlock reads this extra and runs BrightnessFix immediately. ServiceMain reads
            // only "unlock", so from here its flag stays false.
            serviceIntent.putExtra("shortcut", true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // API 26 and up needs startForegroundService for this start, and both services
                // call startForeground on that path.
                startForegroundService(serviceIntent);
            }
            else
            {
                startService(serviceIntent);
            }
        }
        // Runs on both paths, so the activity never stays on screen.
        finish();
    }
}
