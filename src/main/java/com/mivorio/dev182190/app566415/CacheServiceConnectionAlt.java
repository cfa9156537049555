/*
 * Connects the Audio113653 activity to the cache service. On connect it stores the service, marks
 * it bound and selects this screen's cache file; on disconnect it clears the flag and reports the
 * loss to the activity.
 */
package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionAlt implements ServiceConnection {
    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        activity.cacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        activity.cacheServiceBound = true;
        // The file name differs from the one Audio113652 selects, so each screen points the
        // service at its own file.
        activity.cacheService.selectAudio("Audio113653_cache.dat");
        Audio113653.getTag();
    }
    
    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.cacheServiceBound = false;
        activity.onCacheServiceLost();
        Audio113653.getTag();
    }

    CacheServiceConnectionAlt(Audio113653 activity) {
    	this.activity = activity;
    }
    
	private final Audio113653 activity;
}
