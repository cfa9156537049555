package com.mivorio.dev182190.app566415;

final class TrackInfoRunnable2 implements Runnable {

	final AudioItem item;
	final Audio113665 activity;

	TrackInfoRunnable2(Audio113665 anActivity, AudioItem anItem) {
		activity = anActivity;
		item = anItem;
	}

	/**
	 * Shows dialog 2 with only the item's title and description; artist, album, year and shoutcast
	 * stay blank.
	 */
	public final void run() {
		activity.removeDialog(3);
		activity.pendingItem = null;
		activity.currentTask = null;
		activity.infoTitle = item.getTitle();
		activity.infoArtist = "";
		activity.infoAlbum = "";
		activity.infoYear = "";
		activity.infoShoutcast = "";
		activity.infoDescription = item.getDescription();
		activity.scrollY = 0;
		activity.showingTrackInfo = true;
		activity.showDialog(2);
	}
}
