/*
 * Copies the playback service's current position into the Audio113668 seek bar and time label.
 * While the service keeps playing, it reposts the owner's progressUpdater after 1000 ms, so the
 * display refreshes about once a second.
 */
package com.mivorio.dev182190.app566415;

final class ProgressUpdateRunnableAlt2 implements Runnable {
    final Audio113668 owner;

    ProgressUpdateRunnableAlt2(Audio113668 audio113668) {
        this.owner = audio113668;
    }

    @Override
    public final void run() {
        if (this.owner.audioService == null) {
            return;
        }
        // With no seek bar to update, syncPlaybackState is called instead.
        if (this.owner.seekBar != null) {
            int position = this.owner.audioService.getPosition();
            // For -1, the raw value still goes to setProgress, and the label is fixed at 0:00
            // rather than formatted.
            if (position != -1) {
                this.owner.seekBar.setProgress(position);
                this.owner.setCurrentTimeText(Audio113668.formatTime(position));
            } else {
                this.owner.seekBar.setProgress(position);
                this.owner.setCurrentTimeText("0:00");
            }
            // Stopped or paused playback posts nothing, which ends the repeating updates until
            // another caller posts the updater.
            if (this.owner.audioService.isPlaying()) {
                this.owner.seekBar.postDelayed(this.owner.progressUpdater, 1000);
                return;
            }
            return;
        }
        Audio113668.syncPlaybackState();
    }
}
