/*
 * Copies the service position to the seek bar and time text, reposting the owner's progressUpdater
 * every 1000 ms while playing.
 */
package com.mivorio.dev182190.app566415;

final class AudioProgressUpdater implements Runnable {
	final Audio113664 owner;

	AudioProgressUpdater(Audio113664 owner) {
		this.owner = owner;
	}

	public final void run() {
		if (owner.audioService != null) {
			if (owner.seekBar != null) {
				int time = owner.audioService.getPosition();
				if (time != -1) {
					owner.seekBar.setProgress(time);
					owner.setCurrentTime(TimeFormatter.format(time));
				} else {
					owner.seekBar.setProgress(time);
					owner.setCurrentTime("0:00");
				}

				// Repeat task only while playing
				if (owner.audioService.isPlaying()) {
					owner.seekBar.postDelayed(owner.progressUpdater, 1000);
				}
			}
		}
	}
}
