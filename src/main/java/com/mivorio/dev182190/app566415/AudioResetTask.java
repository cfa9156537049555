/*
 * Shows the track-info dialog without fetched data: closes dialog 3, clears the task and pending
 * item, keeps the item's title and description, blanks the other fields, then shows dialog 2.
 */
package com.mivorio.dev182190.app566415;

final class AudioResetTask implements Runnable {
	final Audio113664 owner;
	final AudioItem item;

	AudioResetTask(Audio113664 owner, AudioItem item) {
		this.owner = owner;
		this.item = item;
	}

	public final void run() {
		owner.removeDialog(3);

		owner.infoTask = null;
		owner.pendingItem = null;
		owner.trackInfoTitle = item.getTitle();
		owner.trackInfoArtist = "";
		owner.trackInfoAlbum = "";
		owner.trackInfoYear = "";
		owner.trackInfoShoutcast = "";
		owner.trackInfoDescription = item.getDescription();

		owner.showingTrackInfo = true;
		owner.showDialog(2);
	}
}
