package com.mivorio.dev182190.app566415;

/**
 * Hands loaded stream metadata for its item back to Audio113666.
 */
final class TrackLoadListenerAlt implements PlaybackListener {

	final AudioItem item;
	final Audio113666 activity;

	TrackLoadListenerAlt(Audio113666 anActivity, AudioItem anItem) {
		activity = anActivity;
		item = anItem;
	}

	@Override
	public final void onMetadata(StreamMetadata result) {
		activity.applyTrackInfo(item, result);
	}

	@Override
	public final void onError(String url, int code) {
		// Only codes -3 and -1 keep the url in lastBadHtml; any other code changes nothing.
		switch (code) {
			case -3:
			case -1: {
				activity.lastBadHtml = url;
				break;
			}
		}
	}
}
