/*
 * Receives the ringtone service's result broadcasts for an Audio113666 activity it keeps as a
 * reference; onReceive compares the action with the success and error actions but takes no action
 * on either outcome.
 */
package com.mivorio.dev182190.app566415;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio113666$SetRingtoneReceiver extends BroadcastReceiver {
    final Audio113666 activity;

    public Audio113666$SetRingtoneReceiver(Audio113666 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action;

        action = intent.getAction();
        if (!"com.mivorio.dev182190.app566415.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "com.mivorio.dev182190.app566415.SetRingtoneService.ERROR".equals(action);
        }
    }
}
