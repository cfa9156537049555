/*
 * Removes dialog 3, hands the item and its StreamMetadata to Audio113654, and sets trackInfoShown
 * before showing dialog 2. Afterwards it passes the item's URL to Audio113654.
 */
package com.mivorio.dev182190.app566415;

final class PlayTrackRunnable implements Runnable{
	
	final Audio113654 audio;
	final AudioItem item;
	final StreamMetadata result;
	
	PlayTrackRunnable(Audio113654 audio, AudioItem item, StreamMetadata result){
		this.audio = audio;
		this.item = item;
		this.result = result;
	}
	
	@Override
	public final void run() {
		audio.removeDialog(3);
        Audio113654.access$3200(audio, item, result);
        Audio113654.access$4600(audio);
        audio.trackInfoShown = true;
        audio.showDialog(2);
        Audio113654.access$4100(audio, item.getUrl());
	}
	
}
