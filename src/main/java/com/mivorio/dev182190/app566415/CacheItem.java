package com.mivorio.dev182190.app566415;

/**
 * One cache entry: the cached file's path, the saved position (progress), the state, and whether
 * the file is there to be played (ready).
 */
public class CacheItem {
	String path = "";
	int progress;
	CacheState state = CacheState.NONE;
	boolean ready;

	static CacheItem empty() {
		return new CacheItem();
	}

	public CacheState getState() {
		return state;
	}

	public boolean isReady() {
		return ready;
	}
}
