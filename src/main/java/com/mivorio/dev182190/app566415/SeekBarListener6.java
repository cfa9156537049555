/*
 * Seeks the audio service and updates the elapsed-time label when the user drags the seek bar;
 * touch start and stop are ignored.
 */
package com.mivorio.dev182190.app566415;

import android.widget.SeekBar;

final class SeekBarListener6 implements SeekBar.OnSeekBarChangeListener {
    final AudioActivityB activity;

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    SeekBarListener6(AudioActivityB audioActivityB) {
        this.activity = audioActivityB;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Only user changes (fromUser true) act, so setProgress calls from the progress updater
        // never seek back into the service.
        if (z && this.activity.audioService != null) {
            // When seeking is not allowed, the label still follows the thumb.
            if (this.activity.canSeek()) {
                this.activity.audioService.seekTo(i);
            }
            this.activity.setElapsedTime(AudioActivityB.formatTime(i));
        }
    }
}
