/*
 * Handles cache-service binding for Audio113664: connecting unwraps the ServiceBinder, stores the
 * service, sets cacheBound and selects the owner's cache file; disconnecting only clears
 * cacheBound.
 */
package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheConnection implements ServiceConnection {
	final Audio113664 owner;

	AudioCacheConnection(Audio113664 owner) {
		this.owner = owner;
	}

	public final void onServiceConnected(ComponentName className, IBinder localBinder) {
		owner.cacheService = (AudioCacheService)(((ServiceBinder)localBinder).getService());
		owner.cacheBound = true;
		owner.cacheService.selectAudio("Audio113664_cache.dat");
	}

	public final void onServiceDisconnected(ComponentName arg0) {
		owner.cacheBound = false;
	}
}
