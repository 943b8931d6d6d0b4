/*
 * After the app package is updated on API 26 and up, restarts ServiceUnlock as a foreground
 * service when isFixOnUnlock() is true. This puts its unlock receiver back in place without any
 * user action.
 */
package net.raltatia.auto_brightnessfix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class ReceiverReplaced extends BroadcastReceiver
{
    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            if( Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction()) )
            {
                if( new AppSettings(context).isFixOnUnlock() )
                {
                    context.startForegroundService(new Intent(context, ServiceUnlock.class));
                }
            }
        }
    }
}
