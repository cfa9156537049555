/*
 * Copies the service's playback position to the seek bar and position text. It reposts
 * progressUpdater one second later only while the service is playing, so updates stop with
 * playback.
 */
package com.mivorio.dev182190.app566415;

final class ProgressUpdateRunnable3 implements Runnable {
	final Audio113654 audio;
	
	ProgressUpdateRunnable3(Audio113654 audio){
		this.audio = audio;
	}
	
	@Override
	public final void run() {
		if (audio.audioService != null) {
			if (audio.seekBar != null) {
				int i = audio.audioService.getPosition();
                // A position of -1 is still written to the bar but shown as 0:00; other values are
                // formatted by access$3000.
                if (i != -1) {
                    audio.seekBar.setProgress(i);
                    audio.setPositionText(Audio113654.access$3000(i));
                } else {
                    audio.seekBar.setProgress(i);
                    audio.setPositionText("0:00");
                }
                if (audio.audioService.isPlaying()) {
                	audio.seekBar.postDelayed(audio.progressUpdater, 1000L);
                }
            } else {
            	Audio113654.access$4000();
            }
        }
	}
}
