/*
 * Reconciles per-item cache records with storage and the player on a worker thread, then refreshes
 * the list on the UI thread only if something changed. doInBackground walks the activity's
 * playlist and clears cached flags whose files can't be read. It also re-queues queued downloads
 * and rewrites play statuses, returning whether any record changed to onPostExecute. The activity
 * field must be set before execute, and both playlist and cacheService must be non-null or nothing
 * is done.
 */
package com.mivorio.dev182190.app566415;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/* Brings the cache state of each playlist item in line with the files and the player. */
final class CacheRefreshTask4 extends AsyncTask {
    /**
     * Set by the caller before execution and read from the worker thread.
     */
    AudioActivity activity;

    @Override
    protected final Object doInBackground(Object[] params) {
        boolean changed;
        if (this.activity.playlist != null && this.activity.cacheService != null) {
            // Storage state is read once per run, so every item is judged against the same values.
            boolean storageReadable = ExternalStorage.isReadable();
            boolean storageWritable = ExternalStorage.isWritable();
            if (this.activity.audioService != null) {
                // An item can only be the current track when the service is playing this same
                // playlist; otherwise the current item is taken as AudioItem.none().
                boolean samePlaylist = this.activity.playlist.isSame(this.activity.audioService.getPlaylist());
                AudioItem current = samePlaylist ? this.activity.audioService.getCurrentItem() : AudioItem.none();
                int size = this.activity.playlist.size();
                changed = false;
                // isCancelled is checked on each step so a cancel stops the walk early;
                // onPostExecute then ignores the result.
                for (int i = 0; i < size && !isCancelled(); i++) {
                    AudioItem item = this.activity.playlist.get(i);
                    if (item != null) {
                        String url = item.getUrl();
                        boolean isCurrent = item.isSameAs(current);
                        if (this.activity.cacheService.contains(url)) {
                            CacheItem cacheItem = this.activity.cacheService.getItem(url);
                            // A cached item is marked uncached when storage is unreadable or its
                            // file is gone; for example, readable storage with the file missing
                            // still gives setCached false.
                            if (cacheItem.isCached() && !(storageReadable && AudioActivity.cacheFileExists(this.activity, url))) {
                                this.activity.cacheService.setCached(url, false);
                                changed = true;
                            }
                            TrackStatus status = cacheItem.getStatus();
                            // Queued items are re-submitted only when storage is writable, the
                            // item is cacheable and its source is not local; re-queueing does not
                            // set changed.
                            if (storageWritable && status == TrackStatus.QUEUED) {
                                if (item.isCacheable() && !item.getSource().isLocal()) {
                                    this.activity.cacheService.queueDownload(item.getUrl(), false, false);
                                }
                            } else if ((status == TrackStatus.PLAYING || status == TrackStatus.STREAMING) && (!samePlaylist || !isCurrent)) {
                                this.activity.cacheService.setStatus(url, TrackStatus.STOPPED);
                                changed = true;
                            }
                        }
                        // The current track's status is then overwritten from live service state,
                        // whether or not the cache service had a record for it; when neither
                        // playing nor paused it keeps what was set above.
                        if (samePlaylist && isCurrent) {
                            if (this.activity.audioService.isPlaying()) {
                                if (this.activity.audioService.isStreaming()) {
                                    this.activity.cacheService.setStatus(url, TrackStatus.STREAMING);
                                    changed = true;
                                } else {
                                    this.activity.cacheService.setStatus(url, TrackStatus.PLAYING);
                                    changed = true;
                                }
                            } else if (this.activity.audioService.isPaused()) {
                                this.activity.cacheService.setStatus(url, TrackStatus.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                // Without the audio service no play status is known, so only the cached flag is
                // checked.
                int size = this.activity.playlist.size();
                changed = false;
                for (int i = 0; i < size && !isCancelled(); i++) {
                    AudioItem item = this.activity.playlist.get(i);
                    if (item != null) {
                        String url = item.getUrl();
                        if (this.activity.cacheService.contains(url) && this.activity.cacheService.getItem(url).isCached()
                                && !(storageReadable && AudioActivity.cacheFileExists(this.activity, url))) {
                            this.activity.cacheService.setCached(url, false);
                            changed = true;
                        }
                    }
                }
            }
        } else {
            if (this.activity.playlist != null) {
                AudioCacheService service = this.activity.cacheService;
            }
            changed = false;
        }
        return new Boolean(changed);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Boolean bool = (Boolean) obj;
        // A cancelled run or an unchanged result leaves the list untouched, and a missing adapter
        // is skipped.
        if (!isCancelled() && bool.booleanValue()) {
            BaseAdapter baseAdapter = (BaseAdapter) this.activity.getListAdapter();
            if (baseAdapter != null) {
                baseAdapter.notifyDataSetChanged();
            }
        }
    }
}
