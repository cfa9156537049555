package com.mivorio.dev182190.app566415;

final class TrackInfoRunnable2 implements Runnable {

	final AudioItem item;
	final Audio113665 activity;

	TrackInfoRunnable2(Audio113665 anActivity, AudioItem anItem) {
		activity = anActivity;
		item = anItem;
	}

	/**
	 * Shows dialog 2 with only the item's title and genre; artist, album, year and shoutcast stay
	 * blank.
	 */
	public final void run() {
		activity.removeDialog(3);
		Audio113665.resetTrackInfo(activity);
		// The view is updated right after the reset, before the new fields are set.
		Audio113665.updateTrackInfoView(activity);
		activity.trackInfoTitle = item.getTitle();
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoShoutcast = "";
		activity.trackInfoGenre = item.getGenre();
		Audio113665.prepareTrackInfo(activity);
		activity.showingTrackInfo = true;
		activity.showDialog(2);
	}
}
