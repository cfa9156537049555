/*
 * Callback bound to one AudioItem: a result forwards the item and its metadata to Audio113653, and
 * an error may record the failing stream URL.
 */
package com.mivorio.dev182190.app566415;

final class PlaybackLoaderListener implements PlaybackListener {
	final Audio113653 audio;
	final AudioItem item;
	
	PlaybackLoaderListener(Audio113653 audio, AudioItem item){
		this.audio = audio;
		this.item = item;
	}
	
	@Override
	public final void onResult(StreamMetadata metadata) {
		Audio113653.access$3700(audio, item, metadata);
	}

	@Override
	public final void onError(String streamUrl, int error) {
    	String message = "onError: " + error + " for: " + streamUrl;
    	// Only codes -3 and -1 store the URL in errorStreamUrl; every other code leaves it
    	// unchanged.
    	switch (error) {
    	case -3:
    	case -1:
    		audio.errorStreamUrl = streamUrl;
    		break;
    	}
	}

}
