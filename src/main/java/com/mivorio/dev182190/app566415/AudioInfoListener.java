package com.mivorio.dev182190.app566415;

final class AudioInfoListener implements InfoCallback {
	final Audio113664 owner;
	final AudioItem item;

	AudioInfoListener(Audio113664 owner, AudioItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void onResult(TrackInfo trackInfo) {
		owner.removeDialog(3);

		Audio113664.access$5000(owner);
		owner.trackInfoTitle = item.getTitle();
		// A null result still shows the dialog, with blank artist, album and year.
		if (trackInfo != null) {
			owner.trackInfoArtist = trackInfo.getArtist();
			owner.trackInfoAlbum = trackInfo.getAlbum();
			owner.trackInfoYear = trackInfo.getYear();
		} else {
			owner.trackInfoArtist = "";
			owner.trackInfoAlbum = "";
			owner.trackInfoYear = "";
		}
		// The shoutcast field is always blanked here.
		owner.trackInfoShoutcast = "";
		owner.trackInfoDescription = item.getDescription();

		Audio113664.access$4600(owner);
		owner.dialogActive = true;

		Audio113664.access$5300(owner);
		owner.showDialog(2);
	}
}
