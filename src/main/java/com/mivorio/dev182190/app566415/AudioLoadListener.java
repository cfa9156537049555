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
	public final void onError(String html, int arraRes) {
// Codes -1 and -3 keep the failing html on the owner; other codes are ignored.
switch (arraRes) {
		case -1:
			owner.lastBadHtml = html;
			break;

		case -3:
			owner.lastBadHtml = html;
			break;

		default:
			break;
		}
	}
}
