/*
 * Service connection that stores the bound AudioCacheService on the shared Audio113654 object,
 * marks it bound and selects the cache file named after that class.
 */
package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection6 implements ServiceConnection {
	
	final Audio113654 audio;
	
	CacheServiceConnection6(Audio113654 audio){
		this.audio = audio;
	}
	
	@Override
	public final void onServiceConnected(ComponentName comp, IBinder binder) {
		// The cast assumes the binder is a ServiceBinder whose service is an AudioCacheService,
		// otherwise this throws ClassCastException.
		audio.cacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
	    audio.cacheServiceBound = true;
	    audio.cacheService.selectAudio("Audio113654_cache.dat");
	    Audio113654.access$4800();
	}

	@Override
	public final void onServiceDisconnected(ComponentName component) {
		// Only the bound flag is cleared here, and cacheService keeps its reference.
		audio.cacheServiceBound = false;
	    Audio113654.access$7800(audio);
	    Audio113654.access$4800();
	}
}
