/*
 * Updates the player screen's seek bar and time label from the service position, and reposts
 * itself every second while playing.
 */
package com.mivorio.dev182190.app566415;

final class ProgressUpdateRunnable7 implements Runnable {
   final AudioPlayerActivity owner;

   ProgressUpdateRunnable7(AudioPlayerActivity owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      if (owner.audioService != null) {
         if (owner.seekBar != null) {
            int position = owner.audioService.getPosition();
            // A position of -1 is still set on the bar, but the label shows 0:00.
            if (position != -1) {
               owner.seekBar.setProgress(position);
               owner.setTimeLabel(AudioPlayerActivity.formatTime(position));
            } else {
               owner.seekBar.setProgress(position);
               owner.setTimeLabel("0:00");
            }
            if (owner.audioService.isPlaying()) {
               // Once playback stops, the loop ends by itself and must be posted again to resume.
               owner.seekBar.postDelayed(owner.progressRunnable, 1000L);
            }
         } else {
            AudioPlayerActivity.resetPlaybackView();
         }
      }
   }
}
