/*
 * Handles cache-service binding for Audio113665: connecting unwraps the ServiceBinder, stores the
 * service in audioCacheService, sets serviceBound and selects the owner's cache file.
 */
package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheConnection2 implements ServiceConnection {
	final Audio113665 owner;

	AudioCacheConnection2(Audio113665 owner) {
		this.owner = owner;
	}

	public final void onServiceConnected(ComponentName className, IBinder localBinder) {
		owner.audioCacheService = (AudioCacheService)(((ServiceBinder)localBinder).getService());
		owner.serviceBound = true;
		// This call goes through the field just assigned, so the assignment above must come first.
		owner.audioCacheService.selectAudio("Audio113665_cache.dat");
	}

	public final void onServiceDisconnected(ComponentName arg0) {
		// Only the flag is cleared; audioCacheService keeps its last reference.
		owner.serviceBound = false;

		owner.cacheManager = null;
	}
}
