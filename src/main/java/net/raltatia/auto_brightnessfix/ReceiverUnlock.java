/*
 * Below API 26, handles each USER_PRESENT broadcast by starting ServiceMain with the "unlock"
 * extra set, but only while isFixOnUnlock() is true. On API 26 and up, ServiceUnlock registers its
 * own receiver for this instead.
 */
package net.raltatia.auto_brightnessfix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class ReceiverUnlock extends BroadcastReceiver
{
    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            if( Intent.ACTION_USER_PRESENT.equals(intent.getAction()) )
            {
                if( new AppSettings(context).isFixOnUnlock() )
                {
                    Intent serviceIntent = new Intent(context, ServiceMain.class);
                    serviceIntent.putExtra("unlock", true);
                    context.startService(serviceIntent);
                }
            }
        }
    }
}
