package com.mivorio.dev182190.app566415;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background pass that brings each playlist item's cache state in line with storage and the
 * player. The list adapter is refreshed only if something changed. The activity field must be set
 * before execute.
 */
final class RefreshStateTask extends AsyncTask
{
    Audio113644 activity;

    @Override
    protected final Object doInBackground(final Object[] arguments)
    {
        boolean updated = false;

        // Without both a playlist and a cache service, nothing changes and false is returned.
        if (this.activity.playlist != null && this.activity.cacheService != null)
        {
            final boolean writable = FileUtils.isExternalStorageReady();
            final boolean mounted = FileUtils.isExternalStorageMounted();

            if (this.activity.audioService != null)
            {
                // The player's current item counts only when it is playing this same playlist.
                // Otherwise AudioItem.empty() is used, so no item matches.
                final boolean isActivePlaylist = this.activity.playlist.matches(this.activity.audioService.getPlaylist());
                final AudioItem currentItem = isActivePlaylist ? this.activity.audioService.getCurrentItem() : AudioItem.empty();

                final int size = this.activity.playlist.size();
                // isCancelled is checked on each item so a cancel stops the pass early. Null items
                // are skipped.
                for (int i = 0; i < size && !isCancelled(); ++i)
                {
                    final AudioItem item = this.activity.playlist.get(i);
                    if (item == null)
                    {
                        continue;
                    }

                    final String key = item.getKey();
                    final boolean isCurrentItem = item.isSameAs(currentItem);

                    if (this.activity.cacheService.contains(key))
                    {
                        final CacheItem cacheItem = this.activity.cacheService.getItem(key);

                        if (cacheItem.isCached())
                        {
                            // A cached item is marked not ready unless storage is ready and
                            // isCacheBusy returns true for its key.
                            boolean ready = false;

                            if (writable)
                            {
                                ready = Audio113644.isCacheBusy(this.activity, key);
                            }

                            if (!ready)
                            {
                                this.activity.cacheService.setReady(key, false);
                                updated = true;
                            }
                        }

                        final CacheState status = cacheItem.getState();
                        // A queued item is downloaded only with storage mounted, and only if it
                        // needs caching and its source is not local.
                        if (mounted && status == CacheState.QUEUED)
                        {
                            if (item.needsCache() && !item.getSource().isLocal())
                            {
                                this.activity.cacheService.download(item.getKey(), false, false);
                            }
                        }
                        else if (status == CacheState.PLAYING || status == CacheState.STREAMING)
                        {
                            // A playing or streaming mark left on an item that is no longer
                            // current is reset to STOPPED.
                            if (!isActivePlaylist || !isCurrentItem)
                            {
                                this.activity.cacheService.setStatus(key, CacheState.STOPPED);
                                updated = true;
                            }
                        }
                    }

                    // Runs after the checks above, so the player's state wins for the current
                    // item, even when its key is not in the cache. A stopped player leaves the
                    // state unchanged.
                    if (isActivePlaylist && isCurrentItem)
                    {
                        if (this.activity.audioService.isPlaying())
                        {
                            if (this.activity.audioService.isStreaming())
                            {
                                this.activity.cacheService.setStatus(key, CacheState.STREAMING);
                                updated = true;
                            }
                            else
                            {
                                this.activity.cacheService.setStatus(key, CacheState.PLAYING);
                                updated = true;
                            }
                        }
                        else if (this.activity.audioService.isPaused())
                        {
                            this.activity.cacheService.setStatus(key, CacheState.PAUSED);
                            updated = true;
                        }
                    }
                }
            }
            else
            {
                // Without the player, only readiness is checked. Queued and playing states are
                // left untouched.
                final int size = this.activity.playlist.size();
                for (int i = 0; i < size && !isCancelled(); ++i)
                {
                    final AudioItem item = this.activity.playlist.get(i);
                    if (item == null)
                    {
                        continue;
                    }

                    final String key = item.getKey();
                    if (this.activity.cacheService.contains(key))
                    {
                        final CacheItem cacheItem = this.activity.cacheService.getItem(key);

                        if (cacheItem.isCached())
                        {
                            boolean ready = false;

                            if (writable)
                            {
                                ready = Audio113644.isCacheBusy(this.activity, key);
                            }

                            if (!ready)
                            {
                                this.activity.cacheService.setReady(key, false);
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
                final AudioCacheService service = this.activity.cacheService;
            }
        }

        // Boxed so onPostExecute can unbox it from the Object result.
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

        // The adapter is notified on the main thread only when something changed and the task was
        // not cancelled.
        if (!isCancelled() && updated)
        {
            final BaseAdapter adapter = (BaseAdapter) this.activity.getListAdapter();
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
