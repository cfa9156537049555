/*
 * Reconciles the cache service's entries with AudioActivity's playlist on a background thread and
 * refreshes the list on the UI thread when any entry changed. doInBackground walks every track and
 * clears the cached flag of files no longer usable. When the audio service is bound, it also
 * re-queues queued remote tracks, stops stale playing or streaming entries and marks the current
 * track as playing, streaming or paused. It returns whether anything changed, and onPostExecute
 * then calls notifyDataSetChanged unless the task was cancelled.
 */
package com.mivorio.dev182190.app566415;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class UpdateCacheTask extends AsyncTask
{
    /**
     * Returns Boolean false at once when the activity has no playlist or no cache service.
     */
    protected final Object doInBackground(Object aobj[])
    {
        boolean changed;
        if(activity.mPlaylist == null || activity.mCacheService == null)
        {
            if(activity.mPlaylist != null)
            {
                AudioCacheService cacheService = activity.mCacheService;
            }
            changed = false;
        }
        else
        {
            // Storage state is read once before the loop, so every track in one run is judged
            // against the same state.
            final boolean extStorageReady = FileUtils.isExternalStorageReady();
            final boolean extStorageMounted = FileUtils.isExternalStorageMounted();
            if(activity.mAudioService != null)
            {
                // item is the service's current track only when the service plays this very
                // playlist. Otherwise it is an empty item, and the playlistsEqual checks below
                // keep any track from being treated as current.
                final boolean playlistsEqual =activity.mPlaylist.isSameAs(activity.mAudioService.getPlaylist());
                AudioItem item;
                if(playlistsEqual)
                {
                    item = activity.mAudioService.getCurrentItem();
                }
                else
                {
                    item = AudioItem.createEmpty();
                }
                final int numTracks = activity.mPlaylist.getCount();
                changed = false;
                // isCancelled is checked before each track, so cancelling stops the walk between
                // tracks, and onPostExecute drops the partial result.
                for(int trackIndex = 0; trackIndex < numTracks && !isCancelled(); trackIndex++)
                {
                    final AudioItem currentItem = activity.mPlaylist.getItem(trackIndex);
                    if(currentItem == null)
                    {
                        continue;
                    }
                    final String trackIdentifier = currentItem.getIdentifier();
                    final boolean isCurrentTrack = currentItem.isSameAs(item);
                    if(activity.mCacheService.contains(trackIdentifier))
                    {
                        final CacheItem cacheItem = activity.mCacheService.getItem(trackIdentifier);
                        // Drop the cached flag when the cached file is no longer available
                        if(cacheItem.isCached() && !(extStorageReady && AudioActivity.access$3400(activity, trackIdentifier)))
                        {
                            // A file counts as usable only if storage is ready and access$3400
                            // accepts the identifier; if either check fails, the flag is cleared.
                            activity.mCacheService.setCached(trackIdentifier, false);
                            changed = true;
                        }
                        CacheState itemStatus = cacheItem.getState();
                        // Re-queuing needs mounted storage and a cacheable, non-local item. It
                        // does not set changed, so it alone causes no list refresh.
                        if(extStorageMounted && itemStatus == CacheState.QUEUED)
                        {
                            if(currentItem.isCacheable() && !currentItem.getSource().isLocal())
                            {
                                activity.mCacheService.enqueue(currentItem.getIdentifier(), false, false);
                            }
                        }
                        else if((itemStatus == CacheState.PLAYING || itemStatus == CacheState.STREAMING)
                                && (!isCurrentTrack || !playlistsEqual))
                        {
                            // A PLAYING or STREAMING entry is stopped when it is not the current
                            // track or the service plays another playlist. Example: with A current
                            // and PLAYING and B STREAMING in the service's playlist, B becomes
                            // STOPPED and A is kept for the update below.
                            activity.mCacheService.setState(trackIdentifier, CacheState.STOPPED);
                            changed = true;
                        }
                    }
                    // The current track gets STREAMING or PLAYING while the service plays and
                    // PAUSED while it is paused. Each call sets changed even if the state was
                    // already the same, so a playing track refreshes the list on every run. If the
                    // service is neither playing nor paused, the state is left as it is.
                    if(playlistsEqual && isCurrentTrack)
                    {
                        if(activity.mAudioService.isPlaying())
                        {
                            if(activity.mAudioService.isStreaming())
                            {
                                activity.mCacheService.setState(trackIdentifier, CacheState.STREAMING);
                                changed = true;
                            }
                            else
                            {
                                activity.mCacheService.setState(trackIdentifier, CacheState.PLAYING);
                                changed = true;
                            }
                        }
                        else if(activity.mAudioService.isPaused())
                        {
                            activity.mCacheService.setState(trackIdentifier, CacheState.PAUSED);
                            changed = true;
                        }
                    }
                }
                
            }
            else
            {
                // Without an audio service only the cached-flag check runs; queue and play states
                // are not touched.
                final int numTracks = activity.mPlaylist.getCount();
                changed = false;
                for(int trackIndex = 0; trackIndex < numTracks && !isCancelled(); trackIndex++)
                {
                    final AudioItem nextItem = activity.mPlaylist.getItem(trackIndex);
                    if(nextItem == null)
                    {
                        continue;
                    }
                    final String trackIdentifier = nextItem.getIdentifier();
                    if(activity.mCacheService.contains(trackIdentifier))
                    {
                        final CacheItem cacheItem = activity.mCacheService.getItem(trackIdentifier);
                        if(cacheItem.isCached() && !(extStorageReady && AudioActivity.access$3400(activity, trackIdentifier)))
                        {
                            activity.mCacheService.setCached(trackIdentifier, false);
                            changed = true;
                        }
                    }
                }
                
            }
            return new Boolean(changed);
        }
        return new Boolean(false);
    }

    protected final void onCancelled()
    {
    }

    /**
     * Runs on the UI thread. The list adapter is cast to BaseAdapter, so it must be one, and a
     * cancelled task or an unchanged result leaves it alone.
     */
    protected final void onPostExecute(Object obj)
    {
        Boolean _changed = (Boolean) obj;
        if(!isCancelled() && _changed)
        {
            BaseAdapter baseAdapter = (BaseAdapter) activity.getListAdapter();
            if(baseAdapter != null)
            {
                baseAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Must be set before execute, since doInBackground uses it without a null check.
     */
    AudioActivity activity;
}
