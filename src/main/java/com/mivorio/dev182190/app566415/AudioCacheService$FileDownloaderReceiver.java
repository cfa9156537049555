/*
 * Receives the file downloader's progress and result broadcasts and records them in the owning
 * service's cache. Each event is keyed by its FROM_URI extra and is ignored when that extra is
 * empty or not a key in the current cache. Downloading and downloaded events update the item and
 * are re-broadcast to the app with the target path. A cancelled event only changes the status, and
 * an error sets ERROR and reports with or without a message.
 */
package com.mivorio.dev182190.app566415;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$FileDownloaderReceiver extends BroadcastReceiver {
	final AudioCacheService service;

	public AudioCacheService$FileDownloaderReceiver(AudioCacheService service){
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action= intent.getAction();
		if (AudioCacheService.DOWNLOADER_DOWNLOADING_BROADCAST.equals(action)) {
			String from = intent.getStringExtra(AudioCacheService.FROM_URI);
			if (from != null && from.length() > 0 && service.cache.contains(from)) {
				String to = intent.getStringExtra(AudioCacheService.TO_PATH);
				service.cache.setStatus(from, CacheState.DOWNLOADING);
				service.broadcastDownloading(from, to);
			}
		}
		if (AudioCacheService.DOWNLOADER_DOWNLOADED_BROADCAST.equals(action)) {
			String from = intent.getStringExtra(AudioCacheService.FROM_URI);
			if (from != null && from.length() > 0 && service.cache.contains(from)) {
				String to = intent.getStringExtra(AudioCacheService.TO_PATH);
				// A finished item is marked ready as well as DOWNLOADED, and the autoplay flag is
				// read back from the downloader's broadcast and forwarded.
				service.cache.setReady(from, true);
				service.cache.setStatus(from, CacheState.DOWNLOADED);
				boolean autoplay = intent.getBooleanExtra(AudioCacheService.AUTOPLAY, false);
				service.broadcastDownloaded(from, to, autoplay);
			}
		} else if (AudioCacheService.DOWNLOADER_CANCELLED_BROADCAST.equals(action)) {
			String from = intent.getStringExtra(AudioCacheService.FROM_URI);
			if (from != null && from.length() > 0 && service.cache.contains(from)) {
				service.cache.setStatus(from, CacheState.CANCELLED);
			}
		} else if (AudioCacheService.DOWNLOADER_ERROR_BROADCAST.equals(action)) {
			String from = intent.getStringExtra(AudioCacheService.FROM_URI);
			if (from != null && from.length() > 0 && service.cache.contains(from)) {
				service.cache.setStatus(from, CacheState.ERROR);
				String errorMessage = intent.getStringExtra(AudioCacheService.ERROR_MESSAGE);
				// When a message is present it is sent as the FILE extra of the error broadcast;
				// otherwise FILE is empty.
				if (errorMessage != null && errorMessage.length() > 0)
					service.broadcastErrorFile(errorMessage);
				else
					service.broadcastError();
			}
		}
	}
}
