/*
 * Broadcast receiver whose onReceive takes no action, so a broadcast delivered to it changes
 * nothing in the activity it refers to.
 */
package com.mivorio.dev182190.app566415;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio113664$AudioCacheServiceReceiver extends BroadcastReceiver {
	
	Audio113664 activity;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Cache broadcasts need no handling here
	}
}
