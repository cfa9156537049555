/*
 * Scans the list screen's playlist in the background, aligning each cached item's ready flag and
 * status with storage and the playback service, and returns whether anything changed. With a
 * playback service attached, items that are no longer current lose a playing or streaming status,
 * queued items are downloaded when storage is writable, and the current item gets a streaming,
 * playing or paused status. Without one, only ready flags are checked. On the UI thread, a true
 * result redraws the list adapter.
 */
package com.mivorio.dev182190.app566415;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStatusTask2 extends AsyncTask<Object, Integer, Boolean> {
   /**
    * Must be set before execute, because doInBackground dereferences it without a null check.
    */
   AudioListActivity owner;

   @Override
   protected final Boolean doInBackground(Object[] params) {
      // Set by every change to a cache entry; it becomes the result that decides whether the list
      // is redrawn.
      boolean refresh = false;
      if (owner.playlist != null && owner.cacheService != null) {
         boolean ready = FileUtils.isExternalStorageReady();
         boolean writable = FileUtils.isExternalStorageMounted();
         AudioItem currentItem;
         boolean match;
         if (owner.audioService != null) {
            // Current-item matching counts only when the service plays this same playlist;
            // otherwise items are compared against AudioItem.empty().
            final boolean isCurrent = owner.playlist.containsPlaylist(owner.audioService.getPlaylist());
            if (isCurrent) {
               currentItem = owner.audioService.getCurrentItem();
            } else {
               currentItem = AudioItem.empty();
            }

            final int count = owner.playlist.size();
            // The cancel check sits in the loop condition, so cancelling stops the scan between
            // items.
            for (int i = 0; i < count && !isCancelled(); i++) {
               final AudioItem item = owner.playlist.getItem(i);
               if (item != null) {
                  final String itemId = item.getId();
                  match = item.matches(currentItem);
                  if (owner.cacheService.contains(itemId)) {
                     final CacheItem cacheItem = owner.cacheService.getItem(itemId);
                     // A cached entry keeps its ready flag only when storage is ready and
                     // isItemBusy returns true. For example, with storage not ready, every cached
                     // entry is cleared.
                     if (cacheItem.isCached() && !(ready && AudioListActivity.isItemBusy(owner, itemId))) {
                        owner.cacheService.setReady(itemId, false);
                        refresh = true;
                     }
                     final CacheState state = cacheItem.getState();
                     // A queued entry starts a download only when storage is writable, the item is
                     // cacheable and its source is not local.
                     if (writable && state == CacheState.QUEUED) {
                        if (item.isCacheable() && !item.getSource().isLocal()) {
                           owner.cacheService.download(item.getId(), false, false);
                        }
                     } else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
                        // A playing or streaming status left on an item that is not the service's
                        // current one is reset to STOPPED.
                        if (!isCurrent || !match) {
                           owner.cacheService.setStatus(itemId, CacheState.STOPPED);
                           refresh = true;
                        }
                     }
                  }
                  // The current item's status is set even if it has no cache entry. Streaming wins
                  // over playing, and a service that is neither playing nor paused leaves the
                  // status unchanged.
                  if (isCurrent && match) {
                     if (owner.audioService.isPlaying()) {
                        if (owner.audioService.isStreaming()) {
                           owner.cacheService.setStatus(itemId, CacheState.STREAMING);
                           refresh = true;
                        } else {
                           owner.cacheService.setStatus(itemId, CacheState.PLAYING);
                           refresh = true;
                        }
                     } else if (owner.audioService.isPaused()) {
                        owner.cacheService.setStatus(itemId, CacheState.PAUSED);
                        refresh = true;
                     }
                  }
               }
            }
         } else {
            // With no playback service there is no current item, so only the ready-flag check
            // runs.
            final int count = owner.playlist.size();
            for (int i = 0; i < count && !isCancelled(); i++) {
               final AudioItem item = owner.playlist.getItem(i);
               if (item != null) {
                  final String itemId = item.getId();
                  if (owner.cacheService.contains(itemId)) {
                     final CacheItem cacheItem = owner.cacheService.getItem(itemId);
                     if (cacheItem.isCached() && !(ready && AudioListActivity.isItemBusy(owner, itemId))) {
                        owner.cacheService.setReady(itemId, false);
                        refresh = true;
                     }
                  }
               }
            }
         }
      } else {
         if (owner.playlist != null) {
            AudioCacheService service = owner.cacheService;
         }
      }
      // False when the playlist or cache service is missing, so nothing is redrawn.
      return refresh;
   }

   @Override
   protected final void onCancelled() {}

   @Override
   protected final void onPostExecute(Boolean result) {
      // Redraws only when the task was not cancelled and at least one entry changed; a missing
      // adapter is skipped.
      if (!isCancelled()) {
         if ((Boolean)result) {
            final BaseAdapter adapter = (BaseAdapter)owner.getListAdapter();
            if (adapter != null) {
               adapter.notifyDataSetChanged();
            }
         }
      }
   }
}
