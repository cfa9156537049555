/*
 * Walks the activity's playlist on a background thread and brings each cache entry in line with
 * storage and playback. The task then redraws the list on the UI thread if anything changed. For
 * every cached item it clears the ready flag when external storage is not ready or the cached file
 * is missing. With the audio service bound, it also stops entries still marked playing or
 * streaming, re-requests downloads for queued remote items and stamps the current item with the
 * service's live state. The boolean built in doInBackground is what onPostExecute reads.
 */
package com.mivorio.dev182190.app566415;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask2 extends AsyncTask {
    @Override
    protected final Object doInBackground(Object... params) {
    	// Set to true by any change to a cache entry; onPostExecute uses it to decide whether the
    	// adapter is told to redraw.
    	boolean updated = false;

		if (activity.playlist != null && activity.cacheService != null) {
	    	// Both storage checks are read once before the loop, so every item in a run is judged
	    	// against the same storage state.
	    	boolean isExternalStorageReady = FileUtils.isExternalStorageReady();
	    	boolean isExternalStorageMounted = FileUtils.isExternalStorageMounted();

			if (activity.audioService != null) {
				// When the service is playing another playlist, currentAudio is an empty item, so
				// no entry here counts as current.
				boolean playlistPlaying = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
				AudioItem currentAudio = playlistPlaying ? activity.audioService.getCurrentItem() : AudioItem.empty();

				// isCancelled is checked before each item, so a cancel stops the walk between
				// items; null items are skipped.
				for (int i = 0, count = activity.playlist.size(); i < count && !isCancelled(); i++) {
					AudioItem audio = activity.playlist.getItem(i);
					if (audio != null) {
						final String mediaId = audio.getId();
						final boolean current = audio.isSameItem(currentAudio);

						if (activity.cacheService.contains(mediaId)) {
    						CacheItem item = activity.cacheService.getItem(mediaId);

    						// check that audio is ready
    						if (item.isReady()) {
    							final boolean available;
    			            	// hasCachedFile is only consulted when storage is ready; otherwise
    			            	// a ready entry is marked not ready at once.
    			            	if (!isExternalStorageReady || !activity.hasCachedFile(mediaId)) {
    		                		available = false;
    			            	} else {
    			                	available = true;
    			            	}

    			            	if (!available) {
    			            		activity.cacheService.setReady(mediaId, false);
    			            		updated = true;
    			            	}
    						}

    						final CacheState status = item.getState();
    	                	// Example: an entry in PLAYING state that is not the service's current
    	                	// item becomes STOPPED. A QUEUED entry on mounted storage instead
    	                	// takes the else branch, which downloads it again only if it is remote
    	                	// and its source is not local.
    	                	if (!isExternalStorageMounted || status != CacheState.QUEUED) {
    		        			if ((status == CacheState.PLAYING || status == CacheState.STREAMING) && (!playlistPlaying || !current)) {
    		                    	activity.cacheService.setStatus(mediaId, CacheState.STOPPED);
    		        				updated = true;
    		        			}
    	                	} else if (audio.isRemote() && !audio.getSource().isLocal()) {
    	                		activity.cacheService.download(audio.getId(), false, false);
    	                	}
						}

						// This sits outside the contains check, so setStatus runs for the current
						// item even when the cache holds no entry for it. If the service is
						// neither playing nor paused, the status is left as it was.
						if (playlistPlaying && current) {
							if (activity.audioService.isPlaying()) {
								if (activity.audioService.isStreaming()) {
									activity.cacheService.setStatus(mediaId, CacheState.STREAMING);
									updated = true;
								} else {
									activity.cacheService.setStatus(mediaId, CacheState.PLAYING);
									updated = true;
								}
							} else if (activity.audioService.isPaused()) {
								activity.cacheService.setStatus(mediaId, CacheState.PAUSED);
								updated = true;
							}
						}
					}
				}
			} else {
            	// Without the audio service, only the ready-flag check runs, and play states are
            	// left untouched.
            	for (int i = 0, count = activity.playlist.size(); i < count && !isCancelled(); i++) {
            		AudioItem audio = activity.playlist.getItem(i);
	            	if (audio != null) {
	            		final String mediaId = audio.getId();
						if (activity.cacheService.contains(mediaId)) {
		    				CacheItem item = activity.cacheService.getItem(mediaId);
		
		    				// check that audio is ready
		    				if (item.isReady()) {
		    					final boolean available;
				            	if (!isExternalStorageReady || !activity.hasCachedFile(mediaId)) {
			                		available = false;
				            	} else {
				                	available = true;
				            	}

				            	if (!available) {
				            		activity.cacheService.setReady(mediaId, false);
			    					updated = true;
		        				}
		    				}
						}
	            	}
            	}
			}
		} else {
        	if (activity.playlist != null) {
        		AudioCacheService cacheService = activity.cacheService;
        	}
        	
        	updated = false;
        }

		return new Boolean(updated);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object result) {
    	Boolean updated = (Boolean) result;
    	// Nothing is redrawn once the task is cancelled or when no entry changed.
    	if (!isCancelled() && updated) {
	    	BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
	    	if (adapter != null) {
	    		adapter.notifyDataSetChanged();
	    	}
    	}
    }

	/**
	 * Must be assigned before the task is executed, since doInBackground reads it straight away.
	 */
	Audio113651 activity;
}
