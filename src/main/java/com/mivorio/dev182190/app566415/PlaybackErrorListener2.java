/*
 * Hands loaded stream metadata for its item back to the activity. On error code -3 or -1 it
 * records the failing audio id in the activity.
 */
package com.mivorio.dev182190.app566415;

final class PlaybackErrorListener2 implements PlaybackListener {
	@Override
	public final void onResult(StreamMetadata callback) {
		activity.onMetadataLoaded(item, callback);
	}

	@Override
	public final void onError(String audioId, int errorCode) {
		String message = "onError: " + errorCode + " for: " + audioId;
		
		// Only these two codes set errorAudioId; any other code leaves the previous value
		// untouched.
		switch (errorCode) {
			case -3:
			case -1:
			activity.errorAudioId = audioId;
			break;
			default:
			break;
		}
	}
	
	PlaybackErrorListener2(Audio113652 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}
	
    private final Audio113652 activity;
    private final AudioItem item;
}
