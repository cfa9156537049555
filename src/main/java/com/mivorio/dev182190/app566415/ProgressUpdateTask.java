/*
 * Copies the audio service's position into the seek bar and elapsed-time label, then reposts
 * itself through the activity's progressUpdater every 1000 ms while the service is playing.
 */
package com.mivorio.dev182190.app566415;

final class ProgressUpdateTask implements Runnable {
    final AudioActivityB activity;

    ProgressUpdateTask(AudioActivityB audioActivityB) {
        this.activity = audioActivityB;
    }

    @Override
    public final void run() {
        if (this.activity.audioService != null) {
            if (this.activity.seekBar != null) {
                int position = this.activity.audioService.getPosition();
                // A position of -1 is still passed to the seek bar unchanged, but the label shows
                // 0:00.
                if (position != -1) {
                    this.activity.seekBar.setProgress(position);
                    this.activity.setElapsedTime(AudioActivityB.formatTime(position));
                } else {
                    this.activity.seekBar.setProgress(position);
                    this.activity.setElapsedTime("0:00");
                }
                if (this.activity.audioService.isPlaying()) {
                    // Rescheduling stops as soon as playback stops, so something else must post
                    // the updater again to resume.
                    this.activity.seekBar.postDelayed(this.activity.progressUpdater, 1000);
                    return;
                }
                return;
            }
            // Without a seek bar, the playback UI is refreshed instead and no repost happens.
            AudioActivityB.updatePlaybackUi();
        }
    }
}
