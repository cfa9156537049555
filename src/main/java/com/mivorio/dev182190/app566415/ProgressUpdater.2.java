/*
 * Updates the Audio113645 progress bar and time label from the playback service's position. While
 * playback continues, it reposts the activity's progressRunnable one second later, so the updates
 * stop on their own once playing ends.
 */
package com.mivorio.dev182190.app566415;

final class ProgressUpdater implements Runnable {

  final Audio113645 owner;

  ProgressUpdater(final Audio113645 activity) {
    this.owner = activity;
  }

  @Override
  public final void run() {
    if (this.owner.playbackService != null) {
      if (this.owner.progressBar != null) {
        final int millis = this.owner.playbackService.getCurrentPosition();
        // A position of -1 shows 0:00 instead of a formatted time.
        if (millis != -1) {
          this.owner.progressBar.setProgress(millis);
          this.owner.setTimeText(Audio113645.formatTime(millis));
        } else {
          this.owner.progressBar.setProgress(millis);
          this.owner.setTimeText("0:00");
        }
        if (this.owner.playbackService.isPlaying()) {
          this.owner.progressBar.postDelayed(this.owner.progressRunnable,
              1000L);
        }
      } else {
        // With no progress bar, the UI refresh is delegated to refreshPlaybackUi instead.
        Audio113645.refreshPlaybackUi();
      }
    }
  }
}
