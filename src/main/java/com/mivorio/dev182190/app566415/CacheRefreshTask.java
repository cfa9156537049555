/*
 * Brings the cache service's per-URL records into line with the activity's playlist and playback
 * state, off the UI thread. doInBackground walks each playlist entry: it clears stale ready flags,
 * stops records left in PLAYING or STREAMING, starts downloads and marks the current item's
 * status, then returns whether anything changed. onPostExecute refreshes the list adapter only for
 * a run that changed something and was not cancelled. The activity field is read without a null
 * check, so it must be set before execute.
 */
package com.mivorio.dev182190.app566415;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask extends AsyncTask {

  Audio113645 activity;

  @Override
  protected final Object doInBackground(final Object[] params) {
    boolean changed = false;
    if (this.activity.playlist != null && this.activity.cacheService != null) {
      final boolean storageMounted = FileUtils.isStorageMounted();
      final boolean storageAvailable = FileUtils.isStorageAvailable();
      // With no playback service bound, only the ready-flag pass in the else branch runs.
      if (this.activity.playbackService != null) {
        final boolean isCurrentPlaylist = this.activity.playlist
            .isSamePlaylist(this.activity.playbackService
                .getPlaylist());
        AudioItem currentItem;
        // When the playlists differ, the later checks treat no entry as current anyway, so this
        // choice matters only for the same playlist.
        if (isCurrentPlaylist) {
          currentItem = this.activity.playbackService
              .getCurrentItem();
        } else {
          currentItem = AudioItem.empty();
        }
        final int count = this.activity.playlist.getCount();
        for (int index = 0; index < count && !this.isCancelled(); index++) {
          final AudioItem item = this.activity.playlist
              .getItem(index);
          if (item == null) {
            continue;
          }
          final String url = item.getUrl();
          final boolean isCurrentItem = item.isSameAs(currentItem);
          if (this.activity.cacheService.contains(url)) {
            final CacheItem cacheItem = this.activity.cacheService
                .getItem(url);
            // A ready flag is kept only while storage is mounted and isPlayingItem reports this
            // URL; with storage unmounted, every ready record is cleared.
            if (cacheItem.isReady()) {
              final boolean isPlayingItem = storageMounted
                  && Audio113645.isPlayingItem(this.activity,
                      url);
              if (!isPlayingItem) {
                this.activity.cacheService
                    .setReady(url, false);
                changed = true;
              }
            }
            final CacheState itemState = cacheItem
                .getState();
            // If storage is unavailable or the state is not QUEUED, a PLAYING or STREAMING record
            // is stopped unless it is the service's current item. Otherwise, a cacheable QUEUED
            // item with an incomplete download starts downloading.
            if (!storageAvailable
                || itemState != CacheState.QUEUED) {
              if ((itemState == CacheState.PLAYING || itemState == CacheState.STREAMING)
                  && (!isCurrentPlaylist || !isCurrentItem)) {
                this.activity.cacheService.setStatus(
                    url, CacheState.STOPPED);
                changed = true;
              }
            } else if (item.isCacheable()
                && !item.getDownload().isComplete()) {
              this.activity.cacheService.download(item
                  .getUrl(), false, false);
            }
          }
          // The service's current item becomes STREAMING or PLAYING while playing, or PAUSED when
          // paused, even if it had no cache record; any other state leaves it alone.
          if (isCurrentPlaylist && isCurrentItem) {
            if (this.activity.playbackService.isPlaying()) {
              if (this.activity.playbackService.isStreaming()) {
                this.activity.cacheService.setStatus(
                    url, CacheState.STREAMING);
                changed = true;
              } else {
                this.activity.cacheService.setStatus(
                    url, CacheState.PLAYING);
                changed = true;
              }
            } else if (this.activity.playbackService.isPaused()) {
              this.activity.cacheService.setStatus(url,
                  CacheState.PAUSED);
              changed = true;
            }
          }
        }
      } else {
        final int count = this.activity.playlist.getCount();
        for (int index = 0; index < count && !this.isCancelled(); index++) {
          final AudioItem item = this.activity.playlist
              .getItem(index);
          if (item == null) {
            continue;
          }
          final String url = item.getUrl();
          if (this.activity.cacheService.contains(url)) {
            final CacheItem cacheItem = this.activity.cacheService
                .getItem(url);
            if (cacheItem.isReady()) {
              final boolean isPlayingItem = storageMounted
                  && Audio113645.isPlayingItem(this.activity,
                      url);
              if (!isPlayingItem) {
                this.activity.cacheService
                    .setReady(url, false);
                changed = true;
              }
            }
          }
        }
      }
    }
    return new Boolean(changed);
  }

  @Override
  protected final void onCancelled() {}

  @Override
  protected final void onPostExecute(final Object result) {
    // The cast is needed because notifyDataSetChanged is declared on BaseAdapter.
    final Boolean changed = (Boolean) result;
    if (!this.isCancelled() && changed) {
      final BaseAdapter listAdapter = (BaseAdapter) this.activity
          .getListAdapter();
      if (listAdapter != null) {
        listAdapter.notifyDataSetChanged();
      }
    }
  }
}
