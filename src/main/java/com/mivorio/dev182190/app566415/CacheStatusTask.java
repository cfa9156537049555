/*
 * Background task that walks an Audio113653 playlist and reconciles each cached item's ready flag
 * and cache state with the player, returning whether anything changed. onPostExecute then
 * refreshes the list adapter only for an uncancelled true result. With an audio service present
 * the full reconciliation runs, including playback states. Without one, only the ready flags are
 * checked. Cancellation ends either loop early.
 */
package com.mivorio.dev182190.app566415;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStatusTask extends AsyncTask {

	/**
	 * Assigned by the caller before the task runs, because doInBackground dereferences it without
	 * a null check.
	 */
	Audio113653 audio;
	
	// Brings the cache states of the playlist items in line with the player; returns whether any changed
	@Override
	protected final Object doInBackground(Object[] arg0) {
		boolean flag = false;
		
		// With no playlist or cache service there is nothing to reconcile, so the result is false
		// and the adapter is left alone.
		if (audio.playlist == null || audio.cacheService == null) {
			return new Boolean(flag);
		}
		
		boolean flag1 = FileUtils.isExternalStorageReady();
		boolean flag2 = FileUtils.isExternalStorageMounted();
		
		AudioItem audioitem;
		if (audio.audioService != null) {
			// Playback states apply to an item only when the service is playing this same
			// playlist; otherwise the empty item is used as the current item.
			boolean isCurrentPlaylist = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
        	if (isCurrentPlaylist) {
        		audioitem = audio.audioService.getCurrentItem();
        	} else {
        		audioitem = AudioItem.emptyItem();
        	}
        	
        	int l = audio.playlist.size();
            flag = false;
            for (int i1 = 0; i1 < l && !isCancelled(); ++i1) {
            	CacheState state;
            	AudioItem audioitem2 = audio.playlist.getItem(i1);
            	
            	if (audioitem2 != null) {
	                String streamUrl = audioitem2.getUrl();
	                boolean flag4 = audioitem2.isSameItem(audioitem);
	                
	                if (!audio.cacheService.contains(streamUrl));
	                else {
	                	CacheItem cacheitem = audio.cacheService.getItem(streamUrl);
	                	
	                	// When flag1 is false every ready cached item is marked not ready; when
	                	// true it stays ready only if access$3400 returns true for its URL.
	                	if (!cacheitem.isReady() || (flag1 && Audio113653.access$3400(audio, streamUrl)));
		                else {
		                	audio.cacheService.setReady(streamUrl, false);
		                    flag = true;
	                	}
		                
		                state = cacheitem.getState();
		                // Example: on mounted storage, a QUEUED, cacheable, non-local item is
		                // downloaded. Any other PLAYING or STREAMING item that is not the
		                // service's current item is set to STOPPED.
		                if (!flag2 || state != CacheState.QUEUED) {
		                	if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!isCurrentPlaylist || !flag4)) {
		                        audio.cacheService.setStatus(streamUrl, CacheState.STOPPED);
		                        flag = true;
		                    }
		                } else if (!audioitem2.isCacheable() || audioitem2.getSource().isLocal());
		                else {
		                	audio.cacheService.download(audioitem2.getUrl(), false, false);
		                }
                	}
	                
	                // This sits outside the cache check, so the current item gets STREAMING,
	                // PLAYING or PAUSED from the service even when its URL was not found in the
	                // cache.
	                if (!isCurrentPlaylist || !flag4);
	                else if (audio.audioService.isPlaying()) {
	                    if (audio.audioService.isStreaming()) {
	                        audio.cacheService.setStatus(streamUrl, CacheState.STREAMING);
	                        flag = true;
	                    } else {
	                        audio.cacheService.setStatus(streamUrl, CacheState.PLAYING);
	                        flag = true;
	                    }
	                } else if (audio.audioService.isPaused()) {
	                    audio.cacheService.setStatus(streamUrl, CacheState.PAUSED);
	                    flag = true;
	                }
                }
            	
            }
            
            return new Boolean(flag);
        }
    	
    	// Without an audio service only the ready-flag check from the first branch is applied.
    	flag = false;
        int j = audio.playlist.size();
        for (int k = 0; k < j && !isCancelled(); ++k) {
        	audioitem = audio.playlist.getItem(k);
        	if (audioitem != null) {
        		String streamUrl2 = audioitem.getUrl();
        		if (!audio.cacheService.contains(streamUrl2));
        		else {
        			CacheItem cacheitem2 = audio.cacheService.getItem(streamUrl2);
        			if (!cacheitem2.isReady() || (flag1 && Audio113653.access$3400(audio, streamUrl2)));
        			else {
        				audio.cacheService.setReady(streamUrl2, false);
        				flag = true;
        			}
        		}
        	}
        }
        
        return new Boolean(flag);
	}
	
	@Override
	protected final void onCancelled() {
	}
	
	@Override
	protected final void onPostExecute(Object obj) {
		Boolean is_changed = (Boolean) obj;
	    // The cast assumes getListAdapter returns a BaseAdapter.
	    if (!isCancelled() && is_changed) {
	    	BaseAdapter listAdapter = (BaseAdapter) audio.getListAdapter();
		    if (listAdapter != null) {
		    	listAdapter.notifyDataSetChanged();
		    }
	    }
	}
}
