/*
 * Fills the Audio113654 track-info fields from the item alone, taking its title and description
 * and clearing artist, album, genre and comment. It then sets trackInfoShown and shows dialog 2.
 */
package com.mivorio.dev182190.app566415;

final class ResetTrackRunnableAlt implements Runnable {
	final Audio113654 audio;
	final AudioItem item;
	
	ResetTrackRunnableAlt(Audio113654 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}
	
	@Override
	public final void run() {
		audio.removeDialog(3);
		Audio113654.access$5000(audio);
		Audio113654.access$5300(audio);
		audio.infoTitle = item.getTitle();
		audio.infoArtist = "";
		audio.infoAlbum = "";
		audio.infoGenre = "";
		audio.infoComment = "";
		audio.infoDescription = item.getDescription();
		Audio113654.access$4600(audio);
		audio.trackInfoShown = true;
		audio.showDialog(2);
	}
}
