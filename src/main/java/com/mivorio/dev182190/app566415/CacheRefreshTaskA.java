/*
 * Reconciles each playlist item's cache entry with external storage and the playback service in
 * the background, then refreshes the activity's list when anything changed. doInBackground walks
 * the playlist and clears the ready mark of cached entries no longer confirmed on storage. It
 * stops entries left playing or streaming that are not the current track, starts downloads for
 * queued remote items, and tags the current track as playing, streaming or paused. It reads the
 * activity's playlist, audioCacheService and audioService fields, and onPostExecute notifies the
 * adapter on the UI thread only when the returned flag is true.
 */
package com.mivorio.dev182190.app566415;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTaskA extends AsyncTask {
    /**
     * Must be assigned before execute, because doInBackground dereferences it with no null check.
     */
    Audio113660 activity;

    @Override
    protected Object doInBackground(Object[] objects) {
        // Set to true by every setReady or setStatus call below; starting a download does not set
        // it.
        boolean changed = false;

        // If either field is null no work is done and false is returned, so the adapter is left
        // alone.
        if (activity.playlist != null && activity.audioCacheService != null) {
            // Both storage flags are read once per pass, so a storage change during the loop is
            // seen only on the next run.
            boolean cacheReady = FileUtils.isExternalStorageReady();
            boolean cacheWritable = FileUtils.isExternalStorageMounted();
            AudioItem currentItem;
            if (activity.audioService != null) {
                // Sync each item's cache status with storage and the current playback item.
                boolean playlistMatches = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
                if (playlistMatches) {
                    currentItem = activity.audioService.getCurrentItem();
                } else {
                    // When the service plays another playlist, playlistMatches is false, so every
                    // playing or streaming entry is stopped below and the current-track block is
                    // skipped.
                    currentItem = AudioItem.empty();
                }
                int itemCount = activity.playlist.size();
                // Cancellation is checked before each item, so a cancel stops the walk between
                // items while changes already made stay applied.
                for (int i = 0; i < itemCount && !isCancelled(); i++) {
                    AudioItem item = activity.playlist.getItem(i);
                    if (item != null) {
                        String key = item.getUri();
                        boolean currentTrack = item.isSameAs(currentItem);
                        if (activity.audioCacheService.contains(key)) {
                            CacheItem cacheItem = activity.audioCacheService.getItem(key);
                            boolean cached = cacheItem.isReady();
                            if (cached) {
                                // Short-circuit: when storage is not ready, isCached is not
                                // called and every cached entry is marked not ready.
                                boolean stillCached = cacheReady && activity.isCached(key);
                                if (!stillCached) {
                                    activity.audioCacheService.setReady(key, false);
                                    changed = true;
                                }
                            }

                            CacheState cacheState = cacheItem.getState();
                            // Example: storage mounted and state QUEUED goes to the download
                            // branch; storage unmounted means queued entries are only checked for
                            // a stale playing state and never downloaded.
                            if (!cacheWritable || cacheState != CacheState.QUEUED) {
                                if (cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) {
                                    if (!playlistMatches || !currentTrack) {
                                        activity.audioCacheService.setStatus(key, CacheState.STOPPED);
                                        changed = true;
                                    }
                                }
                            } else if (item.isCacheable() && !item.getTrackType().isLocal()) {
                                activity.audioCacheService.download(item.getUri(), false, false);
                            }
                        }

                        // Runs even when the key is not in the cache service; if the service is
                        // neither playing nor paused the status is left as it is.
                        if (playlistMatches && currentTrack) {
                            if (activity.audioService.isPlaying()) {
                                if (activity.audioService.isStreaming()) {
                                    activity.audioCacheService.setStatus(key, CacheState.STREAMING);
                                } else {
                                    activity.audioCacheService.setStatus(key, CacheState.PLAYING);
                                }
                                changed = true;
                            } else if (activity.audioService.isPaused()) {
                                activity.audioCacheService.setStatus(key, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                // With no playback service only the stale ready-mark check runs, and no entry's
                // state is touched.
                int itemCount = activity.playlist.size();
                for (int i = 0; i < itemCount && !isCancelled(); i++) {
                    AudioItem item = activity.playlist.getItem(i);
                    if (item != null) {
                        String key = item.getUri();
                        if (activity.audioCacheService.contains(key) && activity.audioCacheService.getItem(key).isReady()) {
                            boolean stillCached = cacheReady && activity.isCached(key);
                            if (!stillCached) {
                                activity.audioCacheService.setReady(key, false);
                                changed = true;
                            }
                        }
                    }
                }
            }
        }
        // Boxed so onPostExecute can cast the Object result back to Boolean.
        return new Boolean(changed);
    }

    @Override
    protected void onPostExecute(Object o) {
        Boolean changed = (Boolean) o;

        // A cancelled task never refreshes the list, even if it had already changed entries.
        if (!isCancelled() && changed) {
            // The cast requires the activity's list adapter to be a BaseAdapter.
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onCancelled() {
    }
}
