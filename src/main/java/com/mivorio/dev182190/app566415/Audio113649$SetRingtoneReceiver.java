/*
 * Receives the success and error broadcasts of SetRingtoneService and takes no action on either.
 * It only keeps the activity passed to its constructor, which onReceive does not use.
 */
package com.mivorio.dev182190.app566415;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio113649$SetRingtoneReceiver extends BroadcastReceiver
{
    final Audio113649 activity;

    public Audio113649$SetRingtoneReceiver(Audio113649 theActivity)
    {
        super();
        activity = theActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        // Neither a successful nor a failed ringtone change needs further handling.
        if ("com.mivorio.dev182190.app566415.SetRingtoneService.RINGTONE_SET".equals(action))
        {
        }
        else if ("com.mivorio.dev182190.app566415.SetRingtoneService.ERROR".equals(action))
        {
        }
    }
}
