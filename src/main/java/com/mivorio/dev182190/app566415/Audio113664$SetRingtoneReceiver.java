/*
 * Receives the ringtone service's RINGTONE_SET and ERROR broadcasts for the activity; onReceive
 * only reads and compares the action, and neither result changes any state or shows anything.
 */
package com.mivorio.dev182190.app566415;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio113664$SetRingtoneReceiver extends BroadcastReceiver {

        final Audio113664 activity;

        public Audio113664$SetRingtoneReceiver(Audio113664 activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!"com.mivorio.dev182190.app566415.SetRingtoneService.RINGTONE_SET".equals(action)) {
                "com.mivorio.dev182190.app566415.SetRingtoneService.ERROR".equals(action);
            }
        }

    }
