/*
 * Receives the ringtone service's result broadcasts for the Audio113647 screen, which registers it
 * in onStart for the RINGTONE_SET and ERROR actions. Both branches are empty, so neither outcome
 * changes the screen.
 */
package com.mivorio.dev182190.app566415;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio113647$SetRingtoneReceiver extends BroadcastReceiver {

    public Audio113647$SetRingtoneReceiver(Audio113647 activity) {
        this.activity = activity;
    }

    
    final Audio113647 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Neither result needs handling here.
        if ("com.mivorio.dev182190.app566415.SetRingtoneService.RINGTONE_SET".equals(action)) {
        }
        else if ("com.mivorio.dev182190.app566415.SetRingtoneService.ERROR".equals(action)) {
        }
    }
}
