package com.mivorio.dev182190.app566415;

final class TrackDetailsCallback implements InfoCallback {

	final AudioItem item;
	final Audio113665 activity;

	TrackDetailsCallback(Audio113665 anActivity, AudioItem anItem) {
		activity = anActivity;
		item = anItem;
	}

	/**
	 * Title and description always come from the item; artist, album and year come from info, or stay
	 * blank when info is null.
	 */
	@Override
	public final void onInfoLoaded(TrackInfo info) {
		activity.removeDialog(3);
		activity.pendingItem = null;
		activity.infoTitle = item.getTitle();
		if (info != null) {
			activity.infoArtist = info.getArtist();
			activity.infoAlbum = info.getAlbum();
			activity.infoYear = info.getYear();
		} else {
			activity.infoArtist = "";
			activity.infoAlbum = "";
			activity.infoYear = "";
		}
		activity.infoShoutcast = "";
		activity.infoDescription = item.getDescription();
		activity.scrollY = 0;
		// Set before dialog 2 opens; the cancel and click listeners set it back to false.
		activity.showingTrackInfo = true;
		activity.currentTask = null;
		activity.showDialog(2);
	}
}
