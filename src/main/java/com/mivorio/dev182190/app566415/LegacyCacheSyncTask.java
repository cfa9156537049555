/*
 * Background reconciliation for Audio113657's track list. Each pass checks every playlist entry
 * that the cache service knows, drops readiness for files missing from storage, restarts queued
 * downloads and sets the play state of the active track from the audio service. The Boolean it
 * returns decides whether onPostExecute notifies the list adapter.
 */
package com.mivorio.dev182190.app566415;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/** Brings the cached state of every playlist item in line with the player. */
final class LegacyCacheSyncTask extends AsyncTask {
    Audio113657 owner;

    LegacyCacheSyncTask(Audio113657 owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        boolean changed;
        // The task needs both the playlist and the cache service; if either is missing it reports
        // no change.
        if (this.owner.playlist != null && this.owner.cacheService != null) {
            // Both storage checks run once per pass, not once per item.
            boolean storageReady = FileUtils.isExternalStorageReady();
            boolean storageMounted = FileUtils.isExternalStorageMounted();
            if (this.owner.audioService != null) {
                boolean isCurrentPlaylist = this.owner.playlist.isSamePlaylist(this.owner.audioService.getPlaylist());
                // Only when the service plays this same playlist is its current item used;
                // otherwise an empty item is used, and the status block below is guarded by
                // isCurrentPlaylist as well.
                AudioItem currentItem = isCurrentPlaylist ? this.owner.audioService.getCurrentItem() : AudioItem.createEmpty();
                int count = this.owner.playlist.size();
                changed = false;
                // The loop exits early once the task is cancelled, and it skips null playlist
                // slots.
                for (int index = 0; index < count && !this.isCancelled(); index++) {
                    AudioItem item = this.owner.playlist.get(index);
                    if (item == null) {
                        continue;
                    }

                    String url = item.getUrl();
                    boolean isCurrentItem = item.isSameAs(currentItem);
                    if (this.owner.cacheService.contains(url)) {
                        CacheItem cacheItem = this.owner.cacheService.getItem(url);
                        // Readiness is revoked when storage is not ready or the cached file cannot
                        // be found, so the list stops offering files that cannot be read.
                        if (cacheItem.isReady() && (!storageReady || !Audio113657.isCachedFilePresent(this.owner, url))) {
                            this.owner.cacheService.setReady(url, false);
                            changed = true;
                        }

                        CacheState state = cacheItem.getStatus();
                        // A queued, cacheable, remote item gets a new download request while
                        // storage is mounted; a local source is never downloaded.
                        if (storageMounted && state == CacheState.QUEUED) {
                            if (item.isCacheable() && !item.getSource().isLocal()) {
                                this.owner.cacheService.download(item.getUrl(), false, false);
                            }
                        }
                        else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!isCurrentPlaylist || !isCurrentItem)) {
                            this.owner.cacheService.setStatus(url, CacheState.STOPPED);
                            changed = true;
                        }
                    }

                    // Streaming takes priority over playing, and paused is applied only when
                    // nothing is playing; setting any of these counts as a change.
                    if (isCurrentPlaylist && isCurrentItem) {
                        if (this.owner.audioService.isPlaying()) {
                            if (this.owner.audioService.isStreaming()) {
                                this.owner.cacheService.setStatus(url, CacheState.STREAMING);
                                changed = true;
                            }
                            else {
                                this.owner.cacheService.setStatus(url, CacheState.PLAYING);
                                changed = true;
                            }
                        }
                        else if (this.owner.audioService.isPaused()) {
                            this.owner.cacheService.setStatus(url, CacheState.PAUSED);
                            changed = true;
                        }
                    }
                }
            }
            else {
                // Without the audio service this pass only revokes readiness for files that have
                // vanished.
                int count = this.owner.playlist.size();
                changed = false;
                for (int index = 0; index < count && !this.isCancelled(); index++) {
                    AudioItem item = this.owner.playlist.get(index);
                    if (item == null) {
                        continue;
                    }

                    String url = item.getUrl();
                    if (this.owner.cacheService.contains(url) && this.owner.cacheService.getItem(url).isReady()
                            && (!storageReady || !Audio113657.isCachedFilePresent(this.owner, url))) {
                        this.owner.cacheService.setReady(url, false);
                        changed = true;
                    }
                }
            }
        }
        else {
            if (this.owner.playlist != null) {
                AudioCacheService cacheService = this.owner.cacheService;
            }

            changed = false;
        }

        return new Boolean(changed);
    }

    @Override
    protected final void onCancelled() {}

    @Override
    protected final void onPostExecute(Object result) {
        Boolean changed = (Boolean) result;
        // The adapter is notified only for a finished, uncancelled pass that reported a change.
        if (!this.isCancelled() && changed) {
            BaseAdapter listAdapter = (BaseAdapter) this.owner.getListAdapter();
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }
}
