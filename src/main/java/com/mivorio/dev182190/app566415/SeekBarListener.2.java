/*
 * Turns user drags on the seek bar into seeks on the Audio113646 playback service and keeps the
 * time label in step. Changes with fromUser false are ignored, so setProgress calls from code do
 * not trigger a seek.
 */
package com.mivorio.dev182190.app566415;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

  final Audio113646 activity;

  SeekBarListener(final Audio113646 audio) {
    this.activity = audio;
  }

  @Override
  public final void onProgressChanged(final SeekBar seekBar, final int progress,
      final boolean fromUser) {
    if (fromUser && this.activity.playbackService != null) {
      // The label follows the drag even when canSeek is false and no seek is made.
      if (this.activity.canSeek()) {
        this.activity.playbackService.seekTo(progress);
      }
      this.activity.setTimeText(Audio113646.formatTime(progress));
    }
  }

  @Override
  public final void onStartTrackingTouch(final SeekBar seekBar) {}

  @Override
  public final void onStopTrackingTouch(final SeekBar seekBar) {}
}
