/*
 * Tracks the cache service binding for the activity: on connect it stores the service, marks it
 * bound and selects the activity's cache file, and on disconnect it clears the flag and the cache
 * manager.
 */
package com.mivorio.dev182190.app566415;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection9 implements ServiceConnection {

	final Audio113666 activity;

	CacheServiceConnection9(Audio113666 anActivity) {
		activity = anActivity;
	}

	public final void onServiceConnected(ComponentName className, IBinder service) {
		activity.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
		activity.cacheBound = true;
		activity.cacheService.selectAudio("Audio113666_cache.dat");
	}

	public final void onServiceDisconnected(ComponentName className) {
		activity.cacheBound = false;
		activity.clearCacheManager();
	}
}
