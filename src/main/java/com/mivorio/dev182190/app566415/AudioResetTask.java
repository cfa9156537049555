package com.mivorio.dev182190.app566415;

final class AudioResetTask implements Runnable {
	final Audio113664 owner;
	final AudioItem item;

	AudioResetTask(Audio113664 owner, AudioItem item) {
		this.owner = owner;
		this.item = item;
	}

	/**
	 * Shows the info dialog with only title and description; all other track fields are blanked.
	 */
	public final void run() {
		owner.removeDialog(3);

		Audio113664.access$5000(owner);
		Audio113664.access$5300(owner);
		owner.trackInfoTitle = item.getTitle();
		owner.trackInfoArtist = "";
		owner.trackInfoAlbum = "";
		owner.trackInfoYear = "";
		owner.trackInfoShoutcast = "";
		owner.trackInfoDescription = item.getDescription();

		Audio113664.access$4600(owner);
		owner.dialogActive = true;
		owner.showDialog(2);
	}
}
