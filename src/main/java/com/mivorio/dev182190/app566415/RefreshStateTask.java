/*
 * Background pass over the activity's playlist that brings the cache service's per-item state in
 * line with storage and playback. For each cached item it clears the ready flag when the cached
 * file can't be confirmed. With the audio service bound, it also starts queued downloads, resets
 * stale PLAYING or STREAMING states to STOPPED, and marks the current item as PLAYING, STREAMING
 * or PAUSED. onPostExecute refreshes the list adapter on the UI thread only if doInBackground
 * reports a change.
 */
package com.mivorio.dev182190.app566415;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class RefreshStateTask extends AsyncTask
{
    /**
     * Has no constructor and is dereferenced without a check, so it must be assigned before
     * execute.
     */
    Audio113647 activity;

    @Override
    protected final Object doInBackground(final Object[] arguments)
    {
        // Set on any change to the cache service, so the list is redrawn only when needed.
        boolean updated = false;

        if (this.activity.playlist != null && this.activity.audioCacheService != null)
        {
            // Storage state is read once per pass, so every item is judged against the same
            // snapshot.
            final boolean storageReady = FileUtils.isExternalStorageReady();
            final boolean mounted = FileUtils.isExternalStorageMounted();

            if (this.activity.audioService != null)
            {
                // Current-item states apply only when the service is playing this same playlist;
                // otherwise the current item is AudioItem.empty().
                final boolean isActivePlaylist = this.activity.playlist.matches(this.activity.audioService.getPlaylist());
                final AudioItem currentItem = isActivePlaylist ? this.activity.audioService.getCurrentItem() : AudioItem.empty();

                final int size = this.activity.playlist.size();
                // The loop also stops early once the task is cancelled, leaving later items
                // unchanged.
                for (int i = 0; i < size && !isCancelled(); ++i)
                {
                    final AudioItem item = this.activity.playlist.getItem(i);
                    if (item == null)
                    {
                        continue;
                    }

                    // The item's uri is the key for every cache-service call below.
                    final String key = item.getUri();
                    final boolean isCurrentItem = item.isSameAs(currentItem);

                    if (this.activity.audioCacheService.contains(key))
                    {
                        final CacheItem cacheItem = this.activity.audioCacheService.getItem(key);

                        if (cacheItem.isReady())
                        {
                            // A cached item is marked not ready unless storage is ready and
                            // its cached file exists.
                            boolean ready = false;

                            if (storageReady)
                            {
                                // Example: storage ready and file present keeps the flag; storage
                                // not ready clears the flag even if the file exists.
                                ready = this.activity.isCached(key);
                            }

                            if (!ready)
                            {
                                this.activity.audioCacheService.setReady(key, false);
                                updated = true;
                            }
                        }

                        // Status is read from the cacheItem fetched before any setReady call
                        // above.
                        final CacheState status = cacheItem.getState();
                        // A QUEUED item is downloaded only while storage is mounted and the item
                        // is cacheable and not a local track.
                        if (mounted && status == CacheState.QUEUED)
                        {
                            if (item.isCacheable() && !item.getTrackType().isLocal())
                            {
                                this.activity.audioCacheService.download(item.getUri(), false, false);
                            }
                        }
                        else if (status == CacheState.PLAYING || status == CacheState.STREAMING)
                        {
                            // A PLAYING or STREAMING state on anything other than the active
                            // playlist's current item is reset to STOPPED.
                            if (!isActivePlaylist || !isCurrentItem)
                            {
                                this.activity.audioCacheService.setStatus(key, CacheState.STOPPED);
                                updated = true;
                            }
                        }
                    }

                    // Runs for the current item whether or not the cache service holds it; a
                    // stopped current item gets no status change here.
                    if (isActivePlaylist && isCurrentItem)
                    {
                        if (this.activity.audioService.isPlaying())
                        {
                            // Streaming is tested only inside isPlaying, so a paused stream is
                            // marked PAUSED.
                            if (this.activity.audioService.isStreaming())
                            {
                                this.activity.audioCacheService.setStatus(key, CacheState.STREAMING);
                                updated = true;
                            }
                            else
                            {
                                this.activity.audioCacheService.setStatus(key, CacheState.PLAYING);
                                updated = true;
                            }
                        }
                        else if (this.activity.audioService.isPaused())
                        {
                            this.activity.audioCacheService.setStatus(key, CacheState.PAUSED);
                            updated = true;
                        }
                    }
                }
            }
            else
            {
                // Without the audio service only the ready flags are checked, and playback states
                // are left as they are.
                final int size = this.activity.playlist.size();
                for (int i = 0; i < size && !isCancelled(); ++i)
                {
                    final AudioItem item = this.activity.playlist.getItem(i);
                    if (item == null)
                    {
                        continue;
                    }

                    final String key = item.getUri();
                    if (this.activity.audioCacheService.contains(key))
                    {
                        final CacheItem cacheItem = this.activity.audioCacheService.getItem(key);

                        if (cacheItem.isReady())
                        {
                            boolean ready = false;

                            if (storageReady)
                            {
                                ready = this.activity.isCached(key);
                            }

                            if (!ready)
                            {
                                this.activity.audioCacheService.setReady(key, false);
                                updated = true;
                            }
                        }
                    }
                }
            }
        }
        else
        {
            if (this.activity.playlist != null) {
                final AudioCacheService service = this.activity.audioCacheService;
            }
        }

        // Boxed because this AsyncTask passes its result as an Object.
        return new Boolean(updated);
    }

    @Override
    protected final void onCancelled()
    {
    }

    @Override
    protected final void onPostExecute(final Object result)
    {
        final Boolean updated = (Boolean) result;

        // Nothing is redrawn after cancel or when the pass changed nothing.
        if (!isCancelled() && updated)
        {
            // Cast to BaseAdapter to reach notifyDataSetChanged.
            final BaseAdapter adapter = (BaseAdapter) this.activity.getListAdapter();
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
