/*
 * Walks the activity's playlist on a background thread and brings each item's cache entry in line
 * with storage and the player. Cached entries whose file is gone, or whose storage isn't ready,
 * are marked not ready. Queued entries are sent to download when storage is mounted. PLAYING and
 * STREAMING marks are moved to match what the audio service reports. doInBackground returns
 * whether any entry changed, and onPostExecute then redraws the list unless the task was
 * cancelled.
 */
package com.mivorio.dev182190.app566415;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask3 extends AsyncTask
{
	/**
	 * Read without a null check in both callbacks, so it has to be assigned before the task is
	 * executed.
	 */
	Audio113655 activity;

	protected final void onCancelled ()
	{
		
	}
	
	protected final Object doInBackground (Object[] p_params)
	{
		boolean bModified = false;
		
		// Update cache status of all songs (in case some were deleted or files removed, etc.)
		if ((activity.playlist != null) && (activity.cacheService != null))
		{
			boolean bExternalReady = FileUtils.isExternalStorageReady ();
			boolean bExternalAvailable = FileUtils.isExternalStorageMounted ();
			
			if (activity.audioService != null)
			{
				AudioItem currentItem;
				AudioItem item;
				String strItemId;
				boolean strItemStatus;
				CacheItem statusItem;
				CacheState state;
				
				// When the activity's playlist differs from the service's, an empty item stands in
				// as current, so no entry matches and stale PLAYING or STREAMING marks become
				// STOPPED.
				final boolean bCurrentPlaylist = activity.playlist.matches (activity.audioService.getPlaylist ());
				if (bCurrentPlaylist)
					currentItem = activity.audioService.getCurrentItem ();
				else
					currentItem = AudioItem.empty ();
				
				final int iPlaylistSize = activity.playlist.size ();
				for (int iIndex = 0; iIndex < iPlaylistSize; iIndex++)
				{
					// Checked once per item, so a cancel stops the walk early; entries already
					// changed stay changed.
					if (isCancelled ())
						break;
					
					item = activity.playlist.get (iIndex);
					if (item == null)
						continue;
					strItemId = item.getId ();
					// True only for the item the service is on now; this decides both whether
					// playing marks are kept and the status set below.
					strItemStatus = item.isSameAs (currentItem);
					if (activity.cacheService.contains (strItemId))
					{
						statusItem = activity.cacheService.getItem (strItemId);
						if (statusItem.isCached ())
						{
							// If the cached file is gone (media removed or file deleted) - update state
							if ((!bExternalReady) || (!activity.cachedFileExists (strItemId)))
							{
								activity.cacheService.setReady (strItemId, false);
								bModified = true;
							}	
						}
						state = statusItem.getState ();
						// A queued item is downloaded only if it is cacheable and its source isn't
						// local; starting a download does not set bModified.
						if ((bExternalAvailable) && (state == CacheState.QUEUED))
						{
							if ((item.isCacheable ()) && (!item.getSource ().isLocal ()))
								activity.cacheService.download (item.getId (), false, false);
						}
						else if ((state == CacheState.PLAYING) || (state == CacheState.STREAMING))
						{
							// Example: an item marked PLAYING that is not the service's current
							// item, or that sits in a playlist the service isn't using, is reset
							// to STOPPED.
							if ((!bCurrentPlaylist) || (!strItemStatus))
							{
								activity.cacheService.setStatus (strItemId, CacheState.STOPPED);
								bModified = true;
							}
						}
					}
					
					// Runs even when the item has no cache entry: playing sets STREAMING or
					// PLAYING, paused sets PAUSED, and any other player state leaves the entry
					// untouched.
					if (bCurrentPlaylist && strItemStatus)
					{
						if (activity.audioService.isPlaying ())
						{
							if (activity.audioService.isStreaming ())
							{
								activity.cacheService.setStatus (strItemId, CacheState.STREAMING);
								bModified = true;
							}
							else
							{
								activity.cacheService.setStatus (strItemId, CacheState.PLAYING);
								bModified = true;
							}
						}
						else if (activity.audioService.isPaused ())
						{
							activity.cacheService.setStatus (strItemId, CacheState.PAUSED);
							bModified = true;
						}
					}
				}
			}
			else
			{
				// With no bound audio service, only the missing-file check runs, and no downloads
				// or status changes happen.
				AudioItem item;
				String strItemId;

				final int iPlaylistSize = activity.playlist.size ();
				for (int iIndex = 0; iIndex < iPlaylistSize; iIndex++)
				{
					if (isCancelled ())
						break;
					
					item = activity.playlist.get (iIndex);
					if (item == null)
						continue;
					strItemId = item.getId ();
					if (activity.cacheService.contains (strItemId))
					{
						if (activity.cacheService.getItem (strItemId).isCached ())
						{
							// If the cached file is gone (media removed or file deleted) - update state
							if ((!bExternalReady) || (!activity.cachedFileExists (strItemId)))
							{
								activity.cacheService.setReady (strItemId, false);
								bModified = true;
							}	
						}
					}
				}
			}
		}
		// False also covers a missing playlist or cache service, in which case nothing was walked.
		return (new Boolean (bModified));
	}
	
	protected final void onPostExecute (Object result)
	{
		final Boolean bResult = (Boolean) result;
		// A cancelled task never touches the list, and the adapter redraws only when some entry
		// really changed.
		if ((!isCancelled ()) && (bResult.booleanValue ()))
		{
			final BaseAdapter adapter = (BaseAdapter) activity.getListAdapter ();
			if (adapter != null)
				adapter.notifyDataSetChanged ();
		}
	}
}
