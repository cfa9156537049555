/*
 * Receives the cache loader's result broadcasts and applies them to the owning AudioCacheService,
 * reading and writing its loading fields directly. A result counts only when its FILENAME extra
 * equals the service's loadingFile, so a late result for an older request is dropped. On success
 * the map from the intent replaces the service's cache. For each handled outcome the service
 * re-broadcasts it and clears loading and loadingFile, so a later load can start.
 */
package com.mivorio.dev182190.app566415;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$AudioCacheLoaderReceiver extends BroadcastReceiver {
	final AudioCacheService service;

	public AudioCacheService$AudioCacheLoaderReceiver(AudioCacheService service){
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action= intent.getAction();
		if (AudioCacheService.LOADER_LOADED_BROADCAST.equals(action)) {
			String filename = intent.getStringExtra(AudioCacheService.FILENAME);
			if (filename != null && filename.equals(service.loadingFile)) {
				service.loadedFile = filename;
				// The map is taken from the intent and replaces the one that onCreate gave a
				// listener, so a new ServiceCacheListener is set on it below.
				service.cache = (AudioCacheMap)intent.getParcelableExtra(AudioCacheService.EXTRA_AUDIO_CACHE);
				if (filename.equals(service.pendingFile)) service.pendingFile = "";
				service.cache.setListener(new ServiceCacheListener(service));
				service.broadcastLoaded(filename);
				service.loading = false;
				service.loadingFile = "";
			}
		}
		else if (AudioCacheService.LOADER_CANCELLED_BROADCAST.equals(action)) {
			String filename = intent.getStringExtra(AudioCacheService.FILENAME);
			if (filename != null && filename.equals(service.loadingFile)) {
				service.broadcastCancelled(filename);
				service.loading = false;
				service.loadingFile = "";
			}
		}
		else if (AudioCacheService.LOADER_ERROR_BROADCAST.equals(action)) {
			String filename = intent.getStringExtra(AudioCacheService.FILENAME);
			if (filename != null && filename.equals(service.loadingFile)) {
				service.broadcastError();
				service.loading = false;
				service.loadingFile = "";
			}
		}
	}
}
