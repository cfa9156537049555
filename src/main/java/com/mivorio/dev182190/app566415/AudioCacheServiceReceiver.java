package com.mivorio.dev182190.app566415;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles receiving broadcasts for the audio cache service.
 */
public class AudioCacheServiceReceiver extends BroadcastReceiver {
    /**
     * Activity reference; onReceive takes no action on any broadcast.
     */
    Audio113665 audio;

    @Override
    public void onReceive(Context context, Intent intent) {
        Audio113665 audio = this.audio;
    }
}
