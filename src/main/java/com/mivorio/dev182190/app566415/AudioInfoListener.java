/*
 * Takes loaded track info for one item: closes dialog 3, copies the item's title and description
 * and the result's artist, album and year to the owner, and shows dialog 2.
 */
package com.mivorio.dev182190.app566415;

final class AudioInfoListener implements InfoCallback {
	final Audio113664 owner;
	final AudioItem item;

	AudioInfoListener(Audio113664 owner, AudioItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void onInfoLoaded(TrackInfo trackInfo) {
		owner.removeDialog(3);

		owner.infoTask = null;
		owner.trackInfoTitle = item.getTitle();
		if (trackInfo != null) {
			owner.trackInfoArtist = trackInfo.getArtist();
			owner.trackInfoAlbum = trackInfo.getAlbum();
			owner.trackInfoYear = trackInfo.getYear();
		} else {
			owner.trackInfoArtist = "";
			owner.trackInfoAlbum = "";
			owner.trackInfoYear = "";
		}
		owner.trackInfoShoutcast = "";
		owner.trackInfoDescription = item.getDescription();

		owner.showingTrackInfo = true;

		owner.pendingItem = null;
		owner.showDialog(2);
	}
}
