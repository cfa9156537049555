/*
 * Broadcast receiver holding an Audio113666 reference; onReceive reads that field into a local and
 * changes nothing.
 */
package com.mivorio.dev182190.app566415;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio113666$AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio113666 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        Audio113666 activity = this.activity;
    }
}
