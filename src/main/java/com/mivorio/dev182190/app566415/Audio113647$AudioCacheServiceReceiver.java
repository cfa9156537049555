/*
 * Receives audio cache broadcasts for the Audio113647 screen; onReceive leaves every broadcast
 * unhandled and changes no state.
 */
package com.mivorio.dev182190.app566415;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio113647$AudioCacheServiceReceiver extends BroadcastReceiver {

    Audio113647 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Cache broadcasts need no handling here.
    }
}
