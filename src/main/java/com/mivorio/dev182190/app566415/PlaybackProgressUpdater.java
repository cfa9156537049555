/*
 * Runnable that copies the audio service's position onto the owner's seek bar and position text,
 * then posts the owner's updater again one second later while playback continues, so updates stop
 * once playback stops.
 */
package com.mivorio.dev182190.app566415;

final class PlaybackProgressUpdater implements Runnable {
    final Audio113658 owner;

    PlaybackProgressUpdater(Audio113658 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.owner.audioService != null) {
            // With no seek bar there is nothing to draw, so the controls are refreshed instead and
            // no repost is scheduled.
            if (this.owner.seekBar == null) {
                Audio113658.updatePlaybackControls();
            }
            else {
                int position = this.owner.audioService.getPosition();
                // A position of -1 still goes to the seek bar, but the text shows 0:00 instead of
                // a formatted time.
                if (position != -1) {
                    this.owner.seekBar.setProgress(position);
                    this.owner.setPositionText(Audio113658.formatTime(position));
                }
                else {
                    this.owner.seekBar.setProgress(position);
                    this.owner.setPositionText("0:00");
                }

                if (this.owner.audioService.isPlaying()) {
                    // What is reposted is the owner's progressUpdater field, so the cycle
                    // continues only while that field refers to an updater.
                    this.owner.seekBar.postDelayed(this.owner.progressUpdater, 1000L);
                }
            }
        }
    }
}
