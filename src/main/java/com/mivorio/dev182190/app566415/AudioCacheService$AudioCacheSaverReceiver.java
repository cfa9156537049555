/*
 * Receives the cache saver's result broadcasts and finishes the save half of a file switch in the
 * owning AudioCacheService. A result is handled only when its FILENAME extra equals savingFile.
 * Saved, cancelled and error each re-broadcast their outcome and clear saving and savingFile.
 * After that, a non-empty pendingFile left by selectAudio is loaded and cleared whatever the
 * outcome, so a file switch still proceeds after a cancelled or failed save.
 */
package com.mivorio.dev182190.app566415;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$AudioCacheSaverReceiver extends BroadcastReceiver {
	final AudioCacheService service;

	public AudioCacheService$AudioCacheSaverReceiver(AudioCacheService service){
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action= intent.getAction();
		if (AudioCacheService.SAVER_SAVED_BROADCAST.equals(action)) {
			String filename = intent.getStringExtra(AudioCacheService.FILENAME);
			if (filename != null && filename.equals(service.savingFile)) {
				service.broadcastSaved(filename);
				service.saving = false;
				service.savingFile = "";
				if (service.pendingFile != null && service.pendingFile.length() > 0) {
					// savingFile is already cleared at this point, and loadCache itself clears
					// pendingFile when it matches the file it starts loading.
					service.loadCache(service.pendingFile);
					service.pendingFile = "";
				}
			}
		}
		else if (AudioCacheService.SAVER_CANCELLED_BROADCAST.equals(action)) {
			String filename = intent.getStringExtra(AudioCacheService.FILENAME);
			if (filename != null && filename.equals(service.savingFile)) {
				// A cancelled save is reported through broadcastCancelled, the same load-cancelled
				// action the loader receiver uses.
				service.broadcastCancelled(filename);
				service.saving = false;
				service.savingFile = "";
				if (service.pendingFile != null && service.pendingFile.length() > 0) {
					service.loadCache(service.pendingFile);
					service.pendingFile = "";
				}
			}
		}
		else if (AudioCacheService.SAVER_ERROR_BROADCAST.equals(action)) {
			String filename = intent.getStringExtra(AudioCacheService.FILENAME);
			if (filename != null && filename.equals(service.savingFile)) {
				service.broadcastError();
				service.saving = false;
				service.savingFile = "";
				if (service.pendingFile != null && service.pendingFile.length() > 0) {
					service.loadCache(service.pendingFile);
					service.pendingFile = "";
				}
			}
		}
	}
}
