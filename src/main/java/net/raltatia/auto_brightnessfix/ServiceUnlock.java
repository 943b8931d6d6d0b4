/*
 * A long-lived foreground service for API 26 and up that listens for USER_PRESENT through a
 * receiver registered at runtime and runs BrightnessFix with its flag true on each unlock.
 * onCreate registers the receiver. onDestroy unregisters it and then restarts the service if
 * isFixOnUnlock() is still true. Each start posts the ongoing notification, and a start carrying
 * the "shortcut" extra also runs BrightnessFix once with the flag false.
 */
package net.raltatia.auto_brightnessfix;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

/**
 * This service is only started on API 26 and up.
 */
@TargetApi(Build.VERSION_CODES.O)
public class ServiceUnlock extends Service
{
    @Override
    public IBinder onBind(Intent intent)
    {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // USER_PRESENT is an implicit broadcast that manifest receivers no longer get from API 26,
        // so it is registered here at runtime.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy()
    {
        try
        {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; the
            // catch only logs it so that the restart check below still runs.
            unregisterReceiver(receiver);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The service restarts itself while isFixOnUnlock() returns true. It stays stopped only
        // once isFixOnUnlock() returns false.
        if( new AppSettings(getApplicationContext()).isFixOnUnlock() )
        {
            startForegroundService(new Intent(getApplicationContext(), ServiceUnlock.class));
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created once and reused on later starts.
        if (manager != null && manager.getNotificationChannel(ServiceUnlock.class.getName()) == null)
        {
            NotificationChannel channel = new NotificationChannel(ServiceUnlock.class.getName(), getString(R.string.channel_unlock), NotificationManager.IMPORTANCE_MIN);
            channel.setSound(null, null);
            channel.enableVibration(false);
            channel.enableLights(false);
            channel.setShowBadge(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            manager.createNotificationChannel(channel);
        }
        Notification.Builder builder = new Notification.Builder(getApplicationContext(), ServiceUnlock.class.getName());
        builder.setSmallIcon(R.drawable.ic_service_running);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(getString(R.string.msg_service_unlock));
        builder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setWhen(0);

        Notification notification = builder.build();
        // Called on every start, including a sticky restart with a null intent, to meet the
        // startForegroundService requirement.
        startForeground(2, notification);

        // A null intent comes from the system recreating this START_STICKY service.
        if( intent != null )
        {
            // if shortcut
            if( intent.getBooleanExtra("shortcut", false) )
            {
                BrightnessFix.INSTANCE.run(getApplicationContext(), false);
            }
        }

        // Asks the system to recreate the service after its process is killed.
        return START_STICKY;
    }

    public BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Fires on every unlock while the service is alive and passes true, the same flag
            // ReceiverUnlock sends to ServiceMain below API 26.
            BrightnessFix.INSTANCE.run(ServiceUnlock.this.getApplicationContext(), true);
        }
    };
}
