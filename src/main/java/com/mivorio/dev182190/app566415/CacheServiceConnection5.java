/*
 * Connects the Audio113652 activity to the cache service. On connect it stores the service, marks
 * it bound and selects the cache file for this screen; on disconnect it clears the flag and calls
 * the activity's loss handler.
 */
package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection5 implements ServiceConnection {
    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        activity.cacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        activity.cacheServiceBound = true;
        // Each screen passes its own file name here, and Audio113653 uses a different one.
        activity.cacheService.selectAudio("Audio113652_cache.dat");
        Audio113652.getTag();
    }
    
    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.cacheServiceBound = false;
        activity.onCacheServiceLost();
        Audio113652.getTag();
    }

    CacheServiceConnection5(Audio113652 activity) {
    	this.activity = activity;
    }
    
	private final Audio113652 activity;
}
