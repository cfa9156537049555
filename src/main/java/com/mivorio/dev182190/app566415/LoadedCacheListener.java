package com.mivorio.dev182190.app566415;

/**
 * Broadcasts the state changes of a map that AudioCacheLoader loaded.
 */
final class LoadedCacheListener implements CacheListener {
	private final AudioCacheService$AudioCacheLoaderReceiver receiver;

	LoadedCacheListener(AudioCacheService$AudioCacheLoaderReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onStatusChanged(String key, CacheState status) {
		receiver.service.broadcastStatusChange(key, status);
	}
}
