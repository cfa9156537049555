/*
 * Fills the Audio113653 track-info fields from the item alone, taking its title and description
 * and clearing artist, album, genre and comment. It then sets trackInfoShown and shows dialog 2.
 */
package com.mivorio.dev182190.app566415;

final class ResetTrackRunnable implements Runnable {
	final Audio113653 audio;
	final AudioItem item;
	
	ResetTrackRunnable(Audio113653 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}
	
	@Override
	public final void run() {
		audio.removeDialog(3);
		Audio113653.access$5000(audio);
		Audio113653.access$5300(audio);
		audio.infoTitle = item.getTitle();
		audio.infoArtist = "";
		audio.infoAlbum = "";
		audio.infoGenre = "";
		audio.infoComment = "";
		audio.infoDescription = item.getDescription();
		Audio113653.access$4600(audio);
		audio.trackInfoShown = true;
		audio.showDialog(2);
	}
}
