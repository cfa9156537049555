package com.mivorio.dev182190.app566415;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background pass that reconciles cache entries with the playlist and the player. The result says
 * whether the list needs redrawing. owner must be set before execute.
 */
final class CacheSyncTask3 extends AsyncTask<Object, Void, Boolean> {
    Audio113666 owner;

    CacheSyncTask3() {
    }

    @Override
    protected final Boolean doInBackground(Object... params) {
        boolean updated = false;
        // Without a playlist or a cache service there is nothing to reconcile, so the pass reports
        // no change.
        if (this.owner.playlist == null || this.owner.cacheService == null) {
            if (this.owner.playlist != null) {
                AudioCacheService service = this.owner.cacheService;
            }
            return false;
        }
        // Storage state is read once, so every item in this pass is judged against the same
        // values.
        boolean externalReady = FileUtils.isExternalStorageReady();
        boolean externalWritable = FileUtils.isExternalStorageMounted();
        int size;
        int i;
        AudioItem item;
        String key;
        if (this.owner.audioService != null) {
            // Playback states are only applied when the service is playing this same playlist.
            // Otherwise currentItem is the empty item and no entry counts as current.
            boolean togglePlayback = this.owner.playlist.isSamePlaylist(this.owner.audioService.getPlaylist());
            AudioItem currentItem = togglePlayback ? this.owner.audioService.getCurrentItem() : AudioItem.empty();
            size = this.owner.playlist.size();
            i = 0;
            // Cancellation is checked before each item, so a cancelled pass stops midway and later
            // entries are left as they were.
            while (i < size && !isCancelled()) {
                item = this.owner.playlist.get(i);
                if (item != null) {
                    key = item.getId();
                    boolean isCurrent = item.isSameAs(currentItem);
                    if (this.owner.cacheService.contains(key)) {
                        CacheItem cacheItem = this.owner.cacheService.get(key);
                        if (cacheItem.isCached()) {
                            // A cached entry loses its flag when storage is not ready or isNewHtml
                            // rejects its key.
                            if (!externalReady || !this.owner.isNewHtml(key)) {
                                updated = true;
                                this.owner.cacheService.setCached(key, false);
                            }
                        }
                        CacheState currentState = cacheItem.getState();
                        // Queued entries start caching only on mounted storage, and only for
                        // cacheable sources that are not local.
                        if (externalWritable && currentState == CacheState.QUEUED) {
                            if (item.isCacheable() && !item.getSource().isLocal()) {
                                this.owner.cacheService.startCaching(item.getId(), false, false);
                            }
                        } else if ((currentState == CacheState.PLAYING || currentState == CacheState.STREAMING) && (!togglePlayback || !isCurrent)) {
                            this.owner.cacheService.setState(key, CacheState.STOPPED);
                            updated = true;
                        }
                    }
                    // The current item's state is written on every pass. While it plays or is
                    // paused, the pass therefore always returns true and the list is redrawn.
                    if (togglePlayback && isCurrent) {
                        if (this.owner.audioService.isPlaying()) {
                            if (this.owner.audioService.isStreaming()) {
                                this.owner.cacheService.setState(key, CacheState.STREAMING);
                                updated = true;
                            } else {
                                this.owner.cacheService.setState(key, CacheState.PLAYING);
                                updated = true;
                            }
                        } else if (this.owner.audioService.isPaused()) {
                            this.owner.cacheService.setState(key, CacheState.PAUSED);
                            updated = true;
                        }
                    }
                }
                i++;
            }
        } else {
            // With no player bound, only the cached flags are checked.
            size = this.owner.playlist.size();
            for (i = 0; i < size && !isCancelled(); i++) {
                item = this.owner.playlist.get(i);
                if (item != null) {
                    key = item.getId();
                    if (this.owner.cacheService.contains(key)) {
                        if (this.owner.cacheService.get(key).isCached()) {
                            if (!externalReady || !this.owner.isNewHtml(key)) {
                                updated = true;
                                this.owner.cacheService.setCached(key, false);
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
        // Skipped when cancelled or when nothing changed.
        if (!isCancelled() && changed.booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) this.owner.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
