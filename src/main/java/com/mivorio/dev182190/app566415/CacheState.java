package com.mivorio.dev182190.app566415;

/**
 * The state of a cached track: NONE for an unknown key; QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED
 * and ERROR for a download; READY when nothing is transferring; PLAYING, STREAMING, PAUSED and
 * STOPPED as the screens' cache-sync tasks set them from the player.
 */
public enum CacheState {
	NONE, QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR, READY, PLAYING, STREAMING, PAUSED, STOPPED
}
