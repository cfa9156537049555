package com.mivorio.dev182190.app566415;

/**
 * Broadcasts the state changes of AudioCacheService's map, the one it starts with or one that
 * AudioCacheLoader loaded.
 */
final class ServiceCacheListener implements CacheListener {
	private final AudioCacheService service;

	ServiceCacheListener(AudioCacheService service) {
		this.service = service;
	}

	@Override
	public void onStatusChanged(String key, CacheState status) {
		service.broadcastStatusChange(key, status);
	}
}
