package com.mivorio.dev182190.app566415;

/**
 * The cache entries by track url: AudioCacheMap keeps them, AudioCacheService hands them on.
 * getTempPath gives the path a new download is written to (set with setPath); getFilePath gives
 * the entry's path.
 */
public interface CacheManager {
	boolean contains(String key);

	boolean isCached(String key);

	CacheItem getItem(String key);

	String getFilePath(String key);

	String getDisplayName(String key);

	String getTempPath(String key);

	CacheState getStatus(String key);

	String getCacheDirPath();

	void setListener(CacheListener listener);

	void setProgress(String key, int progress);

	void setItem(String key, int progress, CacheState status);

	void setStatus(String key, CacheState status);

	void setPath(String key, String path);

	void setReady(String key, boolean ready);
}
