package com.mivorio.dev182190.app566415;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class AudioCacheSyncTask2 extends AsyncTask {
	Audio113664 owner;

	protected final void onCancelled() {
	}

	/**
	 * Returns false without changing anything when the playlist or the cache service is null.
	 */
	protected final Object doInBackground(Object[] params) {
		boolean needsUpdate = false;
		if (owner.playlist != null && owner.cacheService != null) {
			// Storage state is read once per run, so a change during the loop is not seen until
			// the next run.
			boolean storageReady = FileUtils.isExternalStorageReady();
			boolean storageMounted = FileUtils.isExternalStorageMounted();
			// Compare against the playback service when it is connected
			if (owner.audioService != null) {
				boolean playlistsMatch = owner.playlist.isSamePlaylist(owner.audioService.getPlaylist());
				// When the playlists differ, items are compared with the empty item, so no entry
				// counts as playing.
				AudioItem nowPlaying = playlistsMatch  ? owner.audioService.getCurrentItem() : AudioItem.empty();

				int len = owner.playlist.size();
				// Checking isCancelled on each pass lets a cancel stop the loop between items.
				for (int i = 0; i < len && !isCancelled(); i++) {
					AudioItem ai = owner.playlist.getItem(i);
					if (ai != null) {
						String audioId = ai.getUri();
						boolean isCurrent = ai.isSameAs(nowPlaying);

						if (owner.cacheService.contains(audioId)) {
							// Check ready flag of items flagged as ready
							CacheItem cacheItem = owner.cacheService.getItem(audioId);
							if (cacheItem.isReady()) {
								boolean readyFlagValid = false;
								// A ready flag survives only if storage is ready and the
								// isTrackCached check passes for this id.
								if (storageReady && owner.isTrackCached(audioId)) {
									readyFlagValid = true;
								}
								if (!readyFlagValid) {
									owner.cacheService.setReady(audioId, false);
									needsUpdate = true;
								}
							}

							CacheState itemStatus = cacheItem.getState();
							// A queued item starts downloading only on mounted storage, and only
							// when its cache entry is incomplete.
							if (storageMounted && itemStatus == CacheState.QUEUED) {
								if (ai.isCacheable() && !ai.getTrackType().isLocal()) {
									// Start download of queued item
									owner.cacheService.download(ai.getUri(), false, false);
								}
							} else if (itemStatus == CacheState.PLAYING || itemStatus == CacheState.STREAMING) {
								// Change player status to stopped if not current audio
								if (!playlistsMatch || !isCurrent) {
									owner.cacheService.setStatus(audioId, CacheState.STOPPED);
									needsUpdate = true;
								}
							}
						}

						if (playlistsMatch) {
							if (isCurrent) {
								if (owner.audioService.isPlaying()) {
									if (owner.audioService.isStreaming()) {
										// Change player status to streaming if current audio
										owner.cacheService.setStatus(audioId, CacheState.STREAMING);
										needsUpdate = true;
									} else {
										// Change player status to playing if current audio
										owner.cacheService.setStatus(audioId, CacheState.PLAYING);
										needsUpdate = true;
									}
								} else if (owner.audioService.isPaused()) {
									// Change player status to paused if current audio
									owner.cacheService.setStatus(audioId, CacheState.PAUSED);
									needsUpdate = true;
								}
							}
						}
					}
				}
			} else {
				// Playback service not connected
				int len = owner.playlist.size();
				// Without the playback service only ready flags are checked; statuses are left
				// alone.
				for (int i = 0; i < len && !isCancelled(); i++) {
					AudioItem ai = owner.playlist.getItem(i);
					if (ai != null) {
						String audioId = ai.getUri();
						if (owner.cacheService.contains(audioId)) {
							// Check ready flag of items flagged as ready
							CacheItem cacheItem = owner.cacheService.getItem(audioId);
							if (cacheItem.isReady()) {
								boolean readyFlagValid = false;
								if (storageReady && owner.isTrackCached(audioId)) {
									readyFlagValid = true;
								}

								if (!readyFlagValid) {
									owner.cacheService.setReady(audioId, false);
									needsUpdate = true;
								}
							}
						}
					}
				}
			}

		}
		return new Boolean(needsUpdate);
	}

	/**
	 * Redraws only when something changed and the task was not cancelled.
	 */
	protected final void onPostExecute(Object result) {
		Boolean needsUpdate = (Boolean)result;
		if (!isCancelled() && needsUpdate) {
			BaseAdapter listAdapter = (BaseAdapter) owner.getListAdapter();
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
		}
	}
}
