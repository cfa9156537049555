/*
 * Listens for the set-ringtone service's RINGTONE_SET and ERROR broadcasts on behalf of the audio
 * list activity, which registers it in onStart and unregisters it in onStop.
 */
package com.mivorio.dev182190.app566415;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles receiving broadcasts for the set-ringtone service.
 */
public class SetRingtoneReceiver extends BroadcastReceiver {
    final Audio113665 audio;

    public SetRingtoneReceiver(Audio113665 audio) {
        this.audio = audio;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!"com.mivorio.dev182190.app566415.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "com.mivorio.dev182190.app566415.SetRingtoneService.ERROR".equals(action);
        }
    }
}
