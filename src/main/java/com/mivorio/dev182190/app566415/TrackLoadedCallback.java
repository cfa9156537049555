/*
 * Receives TrackInfo for one item, removes dialog 3 and fills the Audio113653 info fields before
 * showing dialog 2. Title and description come from the item, and artist, album and genre come
 * from the TrackInfo. A null TrackInfo clears those three instead.
 */
package com.mivorio.dev182190.app566415;

final class TrackLoadedCallback implements InfoCallback {
	final Audio113653 audio;
	final AudioItem item;
	
	TrackLoadedCallback(Audio113653 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}
	
	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		audio.removeDialog(3);
		Audio113653.access$5000(audio);
		audio.infoTitle = item.getTitle();
		if (trackInfo != null) {
			audio.infoArtist = trackInfo.getArtist();
			audio.infoAlbum = trackInfo.getAlbum();
			audio.infoGenre = trackInfo.getGenre();
		} else {
			audio.infoArtist = "";
			audio.infoAlbum = "";
			audio.infoGenre = "";
		}
		audio.infoComment = "";
		audio.infoDescription = item.getDescription();
		Audio113653.access$4600(audio);
		audio.trackInfoShown = true;
		Audio113653.access$5300(audio);
		audio.showDialog(2);
	}
}
