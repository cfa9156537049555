package com.mivorio.dev182190.app566415;

import java.io.File;

/**
 * Deletes a cached file. Once it is gone the entry is no longer ready and is back to READY, and
 * DELETED is broadcast; a file that stays is reported as an error.
 */
final class FileDeleteTask {
	private final AudioCacheService service;
	private final String url;
	private final String path;

	FileDeleteTask(AudioCacheService service, String url, String path) {
		this.service = service;
		this.url = url;
		this.path = path;
	}

	boolean delete(String file) {
		return new File(file).delete();
	}

	void finish(boolean deleted) {
		if (deleted) {
			service.setReady(url, false);
			service.setStatus(url, CacheState.READY);
			service.broadcastDeleted(url, path);
		} else {
			service.broadcastErrorMessage(path, service.getString(R.string.cache_delete_failed));
		}
	}
}
