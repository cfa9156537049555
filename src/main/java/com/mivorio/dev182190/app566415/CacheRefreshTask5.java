/*
 * Reconciles the activity's playlist with the cache service on a background thread, then refreshes
 * the list adapter on the UI thread if anything changed. doInBackground walks each playlist item
 * and clears ready flags whose files are no longer cached. It starts downloads for queued,
 * cacheable, non-local items and moves playing or streaming marks to stopped once they no longer
 * fit the current track. It returns a non-null Boolean, and only true from a run that was not
 * cancelled leads onPostExecute to call notifyDataSetChanged. Both methods read the activity field
 * without a null check, so it must be set before execute.
 */
package com.mivorio.dev182190.app566415;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask5 extends AsyncTask {

	Audio113665 activity;

	protected final void onPostExecute(Object result) {
		final Boolean done = (Boolean) result;
		// The isCancelled check keeps a cancelled run from touching the adapter even when it had
		// reported changes.
		if (!isCancelled() && done) {
			final BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	protected final void onCancelled() {
		// Nothing to do here
	}

	protected final Object doInBackground(Object[] objArray) {
		boolean result = false;
		// Without a playlist or a cache service nothing is checked and false comes back, so the
		// adapter is left alone.
		if ((activity.playlist != null) && (activity.audioCacheService != null)) {
			// Both storage checks are read once before the loop, so every item is judged against
			// the same snapshot.
			final boolean ready = FileUtils.isExternalStorageReady();
			final boolean mounted = FileUtils.isExternalStorageMounted();
			if (activity.audioService != null) {
				// played falls back to AudioItem.empty() when the service holds another playlist,
				// so match is then computed against the empty item.
				final boolean playing = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
				final AudioItem played = playing ? activity.audioService.getCurrentItem() : AudioItem.empty();
				final int itemCount = activity.playlist.size();
				// isCancelled is checked before each item, so a cancel stops the walk between
				// items; result turns true on any flag or status change.
				for (int i = 0; (i < itemCount) && (!isCancelled()); i++) {
					final AudioItem item = activity.playlist.getItem(i);
					if (item != null) {
						final String id = item.getUri();
						final boolean match = item.isSameAs(played);
						if (activity.audioCacheService.contains(id)) {
							final CacheItem cacheItem = activity.audioCacheService.getItem(id);
							if (cacheItem.isReady()) {
								// A ready entry keeps its flag only while storage is ready and its
								// file is still cached.
								final boolean stillCached = ready && activity.isCached(id);
								if (!stillCached) {
									activity.audioCacheService.setReady(id, false);
									result = true;
								}
							}
							final CacheState status = cacheItem.getState();
							// Queued entries only start downloading while storage is mounted;
							// local or non-cacheable items stay queued.
							if (mounted && (status == CacheState.QUEUED)) {
								if (item.isCacheable() && !item.getTrackType().isLocal()) {
									activity.audioCacheService.download(item.getUri(), false, false);
								}
							} else if ((status == CacheState.PLAYING) || (status == CacheState.STREAMING)) {
								// A playing or streaming mark is stale when another playlist is
								// playing or this item is not the current one, e.g. after playback
								// moved on.
								if (!playing || !match) {
									activity.audioCacheService.setStatus(id, CacheState.STOPPED);
									result = true;
								}
							}
						}
						// The current track's status follows the service even when the cache has
						// no entry for it; a track neither playing nor paused keeps its status.
						if (playing && match) {
							if (activity.audioService.isPlaying()) {
								if (activity.audioService.isStreaming()) {
									activity.audioCacheService.setStatus(id, CacheState.STREAMING);
									result = true;
								} else {
									activity.audioCacheService.setStatus(id, CacheState.PLAYING);
									result = true;
								}
							} else if (activity.audioService.isPaused()) {
								activity.audioCacheService.setStatus(id, CacheState.PAUSED);
								result = true;
							}
						}
					}
				}
			} else {
				// With no bound audio service only the ready flags are checked, and statuses and
				// downloads are left unchanged.
				final int items = activity.playlist.size();
				for (int i = 0; (i < items) && (!isCancelled()); i++) {
					final AudioItem item = activity.playlist.getItem(i);
					if (item != null) {
						final String id = item.getUri();
						if (activity.audioCacheService.contains(id)) {
							final CacheItem cacheItem = activity.audioCacheService.getItem(id);
							if (cacheItem.isReady()) {
								final boolean stillCached = ready && activity.isCached(id);
								if (!stillCached) {
									activity.audioCacheService.setReady(id, false);
									result = true;
								}
							}
						}
					}
				}
			}
		}
		return new Boolean(result);
	}
}
