package com.mivorio.dev182190.app566415;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background pass that reconciles cache entries with the playlist and the player state. It returns
 * true when any entry changed, so the list can be redrawn.
 */
final class Audio113649CacheSyncTask extends AsyncTask
{
    Audio113649 audio;

    protected final Object doInBackground(Object[] params)
    {
        // Without a playlist or a cache service nothing can be checked, and the result is false.
        if (this.audio.playlist == null || this.audio.audioCacheService == null)
        {
            if (this.audio.playlist != null && this.audio.audioCacheService == null)
            {
                // The cache service is not available.
            }

            return new Boolean(false);
        }

        // Readability gates the missing-file check and writability gates queued downloads. Both
        // are read once for the whole pass.
        boolean storageReadable = FileUtils.isExternalStorageReady();
        boolean storageWritable = FileUtils.isExternalStorageMounted();
        boolean changed = false;

        if (this.audio.audioService != null)
        {
            // The current item counts only while the service plays this same playlist. Otherwise
            // currentItem is AudioItem.empty().
            boolean amIPlayingAList = this.audio.playlist.isSamePlaylist(this.audio.audioService.getPlaylist());
            AudioItem currentItem = amIPlayingAList ? this.audio.audioService.getCurrentItem() : AudioItem.empty();

            int size = this.audio.playlist.size();
            // Cancellation is checked before each item. A cancelled run still keeps the changes
            // already made.
            for (int i = 0; i < size && !this.isCancelled(); ++i)
            {
                AudioItem item = this.audio.playlist.getItem(i);
                // Null playlist slots are skipped.
                if (item == null)
                {
                    continue;
                }

                String url = item.getUri();
                boolean amIPlayingThisItem = item.isSameAs(currentItem);

                if (this.audio.audioCacheService.contains(url))
                {
                    CacheItem cacheItem = this.audio.audioCacheService.getItem(url);
                    // While storage is unreadable, every ready entry is treated as missing and
                    // marked not ready.
                    if (cacheItem.isReady() && ! (storageReadable && this.audio.isCached(url)) )
                    {
                        // The cache file is flagged as an item which is ready to be played,
                        // but the actual file is missing.
                        this.audio.audioCacheService.setReady(url, false);
                        changed = true;
                    }

                    CacheState cacheState = cacheItem.getState();
                    // Queued entries are downloaded only to writable storage, and only for
                    // downloadable items that are not local.
                    if (storageWritable && cacheState == CacheState.QUEUED)
                    {
                        if (item.isCacheable() && ! item.getTrackType().isLocal())
                        {
                            // The item should be downloaded to the cache file.
                            this.audio.audioCacheService.download(item.getUri(), false, false);
                        }
                    }
                    else if (cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING)
                    {
                        if (!amIPlayingAList || !amIPlayingThisItem)
                        {
                            // This item is in some kind of playing state, but is not the one
                            // we are supposed to be playing now.
                            this.audio.audioCacheService.setStatus(url, CacheState.STOPPED);
                            changed = true;
                        }
                    }
                }

                // Sets the current item's status from the player: streaming, playing from cache,
                // or paused. Any other player state leaves the status unchanged. This also runs
                // when the cache has no entry for the url.
                if (amIPlayingAList && amIPlayingThisItem)
                {
                    if (this.audio.audioService.isPlaying())
                    {
                        if (this.audio.audioService.isStreaming())
                        {
                            // The current item is actually streaming.
                            this.audio.audioCacheService.setStatus(url, CacheState.STREAMING);
                            changed = true;
                        }
                        else
                        {
                            // The current item is playing from cache.
                            this.audio.audioCacheService.setStatus(url, CacheState.PLAYING);
                            changed = true;
                        }
                    }
                    else if (this.audio.audioService.isPaused())
                    {
                        this.audio.audioCacheService.setStatus(url, CacheState.PAUSED);
                        changed = true;
                    }
                }
            }
        }
        else
        {
            // Without an audio service only the missing-file check runs. Statuses and downloads
            // are left alone.
            int size = this.audio.playlist.size();
            for (int i = 0; i < size && !this.isCancelled(); ++i)
            {
                AudioItem item = this.audio.playlist.getItem(i);
                if (item == null)
                {
                    continue;
                }

                String url = item.getUri();

                if (this.audio.audioCacheService.contains(url))
                {
                    CacheItem cacheItem = this.audio.audioCacheService.getItem(url);
                    if (cacheItem.isReady() && ! (storageReadable && this.audio.isCached(url)) )
                    {
                        // The cache file is flagged as an item which is ready to be played,
                        // but the actual file is missing.
                        this.audio.audioCacheService.setReady(url, false);
                        changed = true;
                    }
                }
            }
        }

        return new Boolean(changed);
    }

    protected final void onCancelled()
    {
    }

    protected final void onPostExecute(Object o)
    {
        Boolean b = (Boolean) o;
        // The adapter is notified only for an uncancelled run that changed something.
        if (!this.isCancelled() && b)
        {
            BaseAdapter adapter = (BaseAdapter) this.audio.getListAdapter();
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
