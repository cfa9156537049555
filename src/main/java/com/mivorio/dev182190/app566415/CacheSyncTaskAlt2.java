/*
 * Reconciles, on a background thread, the cache entry of each item in a PlayerActivityOne playlist
 * with external storage and the playback service, then notifies the list adapter on the UI thread
 * when anything changed. All updates feed one modified flag, which doInBackground returns and
 * onPostExecute reads. The activity field has to be set before execute; isCancelled is checked per
 * item, so cancelling halts the loop between items without undoing earlier updates.
 */
package com.mivorio.dev182190.app566415;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Brings the cache state of every playlist item in line with storage and playback.
final class CacheSyncTaskAlt2 extends AsyncTask
{
    /**
     * Must be set before execute, since doInBackground reads its fields straight away.
     */
    PlayerActivityOne activity;

    @Override protected final void onCancelled()
    {
    }

    /**
     * Two paths: with a playback service it also fixes playing, streaming and paused statuses;
     * without one it only drops ready flags for files that are gone.
     */
    @Override protected final Object doInBackground(Object[] params)
    {
        boolean        modified;
        boolean        storageReady;
        boolean        storageMounted;
        AudioItem      currentItem;
        boolean        isCurrentPlaylist;
        boolean        isCurrentItem;
        String         id;
        AudioItem      item;
        CacheItem      cacheItem;
        CacheState     status;
        final Playlist playlist;
        int            count;

        modified = false;


        // Nothing to reconcile without both a playlist and a cache service; returning false skips
        // the adapter refresh.
        if ((activity.playlist == null) || (activity.cacheService == null))
        {
            return new Boolean(modified);
        }


        // Both storage states are read once per run: readiness governs the ready flags, mounting
        // governs download starts.
        storageReady   = FileUtils.isExternalStorageReady();
        storageMounted = FileUtils.isExternalStorageMounted();


        if (activity.playbackService != null)
        {
            playlist = activity.playbackService.getPlaylist();
            isCurrentPlaylist = activity.playlist.sameAs(playlist);

            if (isCurrentPlaylist)
            {
                currentItem = activity.playbackService.getCurrentItem();
            }
            else
            {
                // If the service plays a different playlist, !isCurrentPlaylist is true for all
                // items, so every PLAYING or STREAMING entry in this list is set to STOPPED.
                currentItem = AudioItem.empty();
            }


            count = activity.playlist.size();

            for (int i = 0; (i < count) && (!isCancelled()); i++)
            {
                item = activity.playlist.get(i);

                if (item != null)
                {
                    id = item.getId();
                    isCurrentItem = item.isSameAs(currentItem);


                    if (activity.cacheService.contains(id))
                    {
                        cacheItem = activity.cacheService.getItem(id);

                        // Ready is cleared when storage is not ready or the item's cached file is
                        // not available; storage not being ready clears it for every ready entry.
                        if (cacheItem.isReady() && (!storageReady || !activity.isCachedFileAvailable(id)))
                        {
                            activity.cacheService.setReady(id, false);
                            modified = true;
                        }

                        status = cacheItem.getStatus();

                        // Queued entries start downloading only for cacheable, remote items;
                        // starting one does not mark the list modified.
                        if (storageMounted && (status == CacheState.QUEUED))
                        {
                            if (item.isCacheable() && item.getSource().isRemote())
                            {
                                activity.cacheService.download(item.getId(), false, false);
                            }
                        }
                        else if ((status == CacheState.PLAYING) || (status == CacheState.STREAMING))
                        {
                            // Example: four items, service playing item three of this same list;
                            // items one, two and four showing PLAYING or STREAMING are stopped,
                            // and item three is updated below.
                            if (!isCurrentPlaylist || !isCurrentItem)
                            {
                                activity.cacheService.setStatus(id, CacheState.STOPPED);
                                modified = true;
                            }
                        }
                    }


                    // Not guarded by contains(id), and the status is written on every run, so a
                    // playing or paused current item always marks the list modified; when neither
                    // playing nor paused, its status is untouched.
                    if (isCurrentPlaylist && isCurrentItem)
                    {
                        if (activity.playbackService.isPlaying())
                        {
                            if (activity.playbackService.isStreaming())
                            {
                                activity.cacheService.setStatus(id, CacheState.STREAMING);
                                modified = true;
                            }
                            else
                            {
                                activity.cacheService.setStatus(id, CacheState.PLAYING);
                                modified = true;
                            }
                        }
                        else if (activity.playbackService.isPaused())
                        {
                            activity.cacheService.setStatus(id, CacheState.PAUSED);
                            modified = true;
                        }
                    }
                }
            }
        }

        else
        {
            // Statuses are not touched on this path; only stale ready flags are reset.
            count = activity.playlist.size();

            for (int i = 0; (i < count) && (!isCancelled()); i++)
            {
                item = activity.playlist.get(i);

                if (item != null)
                {
                    id = item.getId();


                    if (activity.cacheService.contains(id) && activity.cacheService.getItem(id).isReady())
                    {
                        if (!storageReady || !activity.isCachedFileAvailable(id))
                        {
                            activity.cacheService.setReady(id, false);
                            modified = true;
                        }
                    }
                }
            }
        }


        return new Boolean(modified);
    }

    @Override protected final void onPostExecute(Object result)
    {
        Boolean       modified;
        BaseAdapter   adapter;

        modified = (Boolean)result;

        // Cancelled runs never refresh, even after partial updates, and onCancelled adds no
        // refresh of its own.
        if (!isCancelled() && modified.booleanValue())
        {
            adapter = (BaseAdapter)activity.getListAdapter();

            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
