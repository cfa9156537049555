/*
 * Lets the user scrub the player's seek bar: a drag seeks the service only when the player is
 * ready, but always updates the time label.
 */
package com.mivorio.dev182190.app566415;

import android.widget.SeekBar;

final class SeekBarListener9 implements SeekBar.OnSeekBarChangeListener {
   final AudioPlayerActivity owner;

   SeekBarListener9(AudioPlayerActivity owner) {
      this.owner = owner;
   }

   @Override
   public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // Programmatic setProgress calls, such as the periodic progress update, arrive with fromUser
      // false and so never trigger a seek.
      if (fromUser && owner.audioService != null) {
         if (owner.isPlayerReady()) {
            owner.audioService.seekTo(progress);
         }
         owner.setTimeLabel(AudioPlayerActivity.formatTime(progress));
      }
   }

   @Override
   public final void onStartTrackingTouch(SeekBar seekBar) {
   }

   @Override
   public final void onStopTrackingTouch(SeekBar seekBar) {
   }
}
