/*
 * Holds an item and its loaded stream metadata from construction and, when run, hands both to the
 * activity's setTrackInfo before swapping dialog 3 for dialog 2.
 */
package com.mivorio.dev182190.app566415;

final class TrackLoadRunnable2 implements Runnable {

	final StreamMetadata result;
	final AudioItem item;
	final Audio113666 activity;

	TrackLoadRunnable2(Audio113666 anActivity, AudioItem anItem, StreamMetadata aResult) {
		activity = anActivity;
		item = anItem;
		result = aResult;
	}

	/**
	 * Applies the metadata, resets the dialog's scroll and shows dialog 2.
	 */
	public final void run() {
		activity.removeDialog(3);
		activity.setTrackInfo(item, result);
		activity.clearTrackInfoScrollY();
		// The flag is set before showDialog(2), so it already reads true while dialog 2 is being
		// shown.
		activity.showingTrackInfo = true;
		activity.showDialog(2);
	}
}
