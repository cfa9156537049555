package com.mivorio.dev182190.app566415;

final class AudioPlayTask2 implements Runnable {
	final Audio113665 owner;
	final AudioItem item;
	final StreamMetadata result;

	AudioPlayTask2(Audio113665 owner, AudioItem item, StreamMetadata result) {
		this.owner = owner;
		this.item = item;
		this.result = result;
	}

	/**
	 * Dialog 3 is removed first, and showingTrackInfo is set before dialog 2 is shown.
	 */
	public final void run() {
		owner.removeDialog(3);
		owner.setTrackInfo(item, result);
		owner.scrollY = 0;
		owner.showingTrackInfo = true;
		owner.showDialog(2);
	}
}
