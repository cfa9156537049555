/*
 * When info loads, fills the activity's track info fields and swaps the waiting dialog 3 for
 * dialog 2. The item always supplies the title and description. Artist, album and year come from
 * info and fall back to empty strings when info is null. Shoutcast is always blank, and the scroll
 * offset and info task are cleared.
 */
package com.mivorio.dev182190.app566415;

final class TrackDetailsCallbackAlt implements InfoCallback {

	final AudioItem item;
	final Audio113666 activity;

	TrackDetailsCallbackAlt(Audio113666 anActivity, AudioItem anItem) {
		activity = anActivity;
		item = anItem;
	}

	@Override
	public final void onInfoLoaded(TrackInfo info) {
		activity.removeDialog(3);
		activity.clearPendingItem();
		activity.trackInfoTitle = item.getTitle();
		if (info != null) {
			activity.trackInfoArtist = info.getArtist();
			activity.trackInfoAlbum = info.getAlbum();
			activity.trackInfoYear = info.getYear();
		} else {
			activity.trackInfoArtist = "";
			activity.trackInfoAlbum = "";
			activity.trackInfoYear = "";
		}
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getDescription();
		activity.clearTrackInfoScrollY();
		activity.showingTrackInfo = true;
		activity.clearInfoTask();
		activity.showDialog(2);
	}
}
