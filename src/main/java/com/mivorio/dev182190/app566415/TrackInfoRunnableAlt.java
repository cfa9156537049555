/*
 * Shows track info without any loaded metadata. It drops dialog 3, clears the pending item and the
 * info task, and takes only the title and description from the item. Every other field is blank,
 * the scroll is reset, and dialog 2 is shown.
 */
package com.mivorio.dev182190.app566415;

final class TrackInfoRunnableAlt implements Runnable {

	final AudioItem item;
	final Audio113666 activity;

	TrackInfoRunnableAlt(Audio113666 anActivity, AudioItem anItem) {
		activity = anActivity;
		item = anItem;
	}

	public final void run() {
		activity.removeDialog(3);
		activity.clearPendingItem();
		activity.clearInfoTask();
		activity.trackInfoTitle = item.getTitle();
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getDescription();
		activity.clearTrackInfoScrollY();
		activity.showingTrackInfo = true;
		activity.showDialog(2);
	}
}
