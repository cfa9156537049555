package com.mivorio.dev182190.app566415;

/**
 * Told by the cache map when an entry's state changes.
 */
public interface CacheListener {
	void onStatusChanged(String key, CacheState status);
}
