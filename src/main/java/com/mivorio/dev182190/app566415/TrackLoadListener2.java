package com.mivorio.dev182190.app566415;

/**
 * Hands loaded stream metadata for its item back to Audio113665.
 */
final class TrackLoadListener2 implements PlaybackListener {

	final AudioItem item;
	final Audio113665 activity;

	TrackLoadListener2(Audio113665 anActivity, AudioItem anItem) {
		activity = anActivity;
		item = anItem;
	}

	@Override
	public final void onMetadata(StreamMetadata result) {
		activity.postTrackInfo(item, result);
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
