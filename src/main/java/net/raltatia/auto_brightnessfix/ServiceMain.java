/*
 * Runs BrightnessFix once per start request on the IntentService worker thread, passing the
 * "unlock" extra as its flag (false when absent, as on the shortcut path). On API 26 and up,
 * onCreate first posts a silent, minimal notification and enters the foreground, which a service
 * started with startForegroundService must do. The notification channel is created only on first
 * use and reused afterwards.
 */
package net.raltatia.auto_brightnessfix;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class ServiceMain extends IntentService
{
    public ServiceMain()
    {
        // The name labels the IntentService worker thread.
        super(ServiceMain.class.getSimpleName());
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(ServiceMain.class.getName()) == null)
            {
                NotificationChannel channel = new NotificationChannel(ServiceMain.class.getName(), getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN);
                channel.setSound(null, null);
                channel.enableVibration(false);
                channel.enableLights(false);
                channel.setShowBadge(false);
                channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                manager.createNotificationChannel(channel);
            }
            Notification.Builder builder = new Notification.Builder(getApplicationContext(), ServiceMain.class.getName());
            builder.setSmallIcon(R.drawable.ic_service_running);
            builder.setContentTitle(getString(R.string.app_name));
            builder.setContentText(getString(R.string.msg_service_running));
            builder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT));
            builder.setWhen(0);

            Notification notification = builder.build();
            // ID 1 keeps this notification apart from ServiceUnlock's, which uses ID 2.
            startForeground(1, notification);
        }
    }

    @Override
    public void onHandleIntent(Intent intent)
    {
        // A missing extra means a non-unlock run, for example one started from the shortcut.
        boolean unlockedFlg = intent.getBooleanExtra("unlock", false);
        BrightnessFix.INSTANCE.run(getApplicationContext(), unlockedFlg);
    }
}
