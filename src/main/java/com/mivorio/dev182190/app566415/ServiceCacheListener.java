package com.mivorio.dev182190.app566415;

/**
 * Broadcasts the state changes of the map that AudioCacheService starts with.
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
