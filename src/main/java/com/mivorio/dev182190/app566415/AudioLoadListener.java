package com.mivorio.dev182190.app566415;

final class AudioLoadListener implements PlaybackListener {
	final Audio113664 owner;
	final AudioItem item;

	AudioLoadListener(Audio113664 owner, AudioItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void onMetadata(StreamMetadata result) {
		owner.postItemUpdate(item, result);
	}

	@Override
	public final void onError(String url, int code) {
// Codes -1 and -3 keep the failing url on the owner; other codes are ignored.
switch (code) {
		case -1:
			owner.lastBadHtml = url;
			break;

		case -3:
			owner.lastBadHtml = url;
			break;

		default:
			break;
		}
	}
}
