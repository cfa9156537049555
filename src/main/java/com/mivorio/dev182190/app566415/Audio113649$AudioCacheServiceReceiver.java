/*
 * Ignores every audio cache broadcast it receives, because onReceive has an empty body and never
 * reads the activity field.
 */
package com.mivorio.dev182190.app566415;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio113649$AudioCacheServiceReceiver extends BroadcastReceiver
{
    Audio113649 activity;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Cache broadcasts need no handling here.
    }
}
