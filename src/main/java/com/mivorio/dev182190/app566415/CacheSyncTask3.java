/*
 * Reconciles each playlist item with its cache service entry on a background thread and reports
 * whether anything changed. It clears the ready flag on entries whose file is gone or whose
 * storage is not ready, and starts downloads for queued items. When the audio service is bound, it
 * also sets the current item to PLAYING, STREAMING or PAUSED and sets stale playing entries to
 * STOPPED. onPostExecute then refreshes the list adapter, but only on a real change.
 */
package com.mivorio.dev182190.app566415;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask3 extends AsyncTask<Object, Void, Boolean> {
    /**
     * Must be assigned before execute, because doInBackground reads it without a null check.
     */
    Audio113666 owner;

    CacheSyncTask3() {
    }

    @Override
    protected final Boolean doInBackground(Object... params) {
        boolean updated = false;
        // With no playlist or no cache service there is nothing to reconcile, so the task returns
        // false and the adapter is left alone.
        if (this.owner.playlist == null || this.owner.cacheService == null) {
            if (this.owner.playlist != null) {
                AudioCacheService service = this.owner.cacheService;
            }
            return false;
        }
        // Storage is checked once per run, so every item in this pass is judged against the same
        // storage state.
        boolean externalReady = FileUtils.isExternalStorageReady();
        boolean externalMounted = FileUtils.isExternalStorageMounted();
        int size;
        int i;
        AudioItem item;
        String key;
        if (this.owner.audioService != null) {
            // currentItem comes from the service only when the service plays this same playlist;
            // otherwise it is an empty item. isCurrent is only used together with
            // playingThisPlaylist, so its value does not matter in that case.
            boolean playingThisPlaylist = this.owner.playlist.isSamePlaylist(this.owner.audioService.getPlaylist());
            AudioItem currentItem = playingThisPlaylist ? this.owner.audioService.getCurrentItem() : AudioItem.empty();
            size = this.owner.playlist.size();
            i = 0;
            // Cancellation is checked before each item, so a cancelled task stops after at most
            // one more item.
            while (i < size && !isCancelled()) {
                item = this.owner.playlist.getItem(i);
                if (item != null) {
                    key = item.getUri();
                    boolean isCurrent = item.isSameAs(currentItem);
                    if (this.owner.cacheService.contains(key)) {
                        CacheItem cacheItem = this.owner.cacheService.getItem(key);
                        if (cacheItem.isReady()) {
                            // A cached entry loses its flag when storage is not ready or its file
                            // is gone.
                            if (!externalReady || !this.owner.isCached(key)) {
                                updated = true;
                                this.owner.cacheService.setReady(key, false);
                            }
                        }
                        CacheState currentState = cacheItem.getState();
                        // Queued items are downloaded only when storage is mounted, the item is
                        // cacheable and its track type is not local; other queued items keep their
                        // state.
                        if (externalMounted && currentState == CacheState.QUEUED) {
                            if (item.isCacheable() && !item.getTrackType().isLocal()) {
                                this.owner.cacheService.download(item.getUri(), false, false);
                            }
                        } else if ((currentState == CacheState.PLAYING || currentState == CacheState.STREAMING) && (!playingThisPlaylist || !isCurrent)) {
                            this.owner.cacheService.setStatus(key, CacheState.STOPPED);
                            updated = true;
                        }
                    }
                    // This block sits outside the contains check, so the current item gets a
                    // status even when the cache service had no entry for its key.
                    if (playingThisPlaylist && isCurrent) {
                        if (this.owner.audioService.isPlaying()) {
                            if (this.owner.audioService.isStreaming()) {
                                this.owner.cacheService.setStatus(key, CacheState.STREAMING);
                                updated = true;
                            } else {
                                this.owner.cacheService.setStatus(key, CacheState.PLAYING);
                                updated = true;
                            }
                        } else if (this.owner.audioService.isPaused()) {
                            this.owner.cacheService.setStatus(key, CacheState.PAUSED);
                            updated = true;
                        }
                    }
                }
                i++;
            }
        } else {
            // Without a bound audio service, only the ready flags are reconciled; no downloads
            // start and no play states change.
            size = this.owner.playlist.size();
            for (i = 0; i < size && !isCancelled(); i++) {
                item = this.owner.playlist.getItem(i);
                if (item != null) {
                    key = item.getUri();
                    if (this.owner.cacheService.contains(key)) {
                        if (this.owner.cacheService.getItem(key).isReady()) {
                            if (!externalReady || !this.owner.isCached(key)) {
                                updated = true;
                                this.owner.cacheService.setReady(key, false);
                            }
                        }
                    }
                }
            }
        }
        return Boolean.valueOf(updated);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Boolean changed) {
        // The adapter is notified only when the run was not cancelled and at least one entry
        // changed. The adapter must be a BaseAdapter, or the cast fails.
        if (!isCancelled() && changed.booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) this.owner.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
