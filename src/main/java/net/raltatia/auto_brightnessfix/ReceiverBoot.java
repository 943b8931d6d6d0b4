package net.raltatia.auto_brightnessfix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class ReceiverBoot extends BroadcastReceiver
{
    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        // Acts only on API 26 and up, for BOOT_COMPLETED, when isFixOnUnlock() returns true. It
        // brings ServiceUnlock back after boot.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            if( Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) )
            {
                if( new AppSettings(context).isFixOnUnlock() )
                {
                    context.startForegroundService(new Intent(context, ServiceUnlock.class));
                }
            }
        }
    }
}
