/*
 * Seek bar listener for Audio113659: a drag by the user seeks the audio service when seeking is
 * allowed and always updates the displayed time. Changes made from code are ignored.
 */
package com.mivorio.dev182190.app566415;

import android.widget.SeekBar;

final class PlayerSeekListenerAlt implements SeekBar.OnSeekBarChangeListener {
    final Audio113659 owner;

    PlayerSeekListenerAlt(Audio113659 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (this.owner.audioService != null) {
                // canSeek gates only the seek itself; the label below is updated either way while
                // a service is bound.
                if (this.owner.canSeek()) {
                    this.owner.audioService.seekTo(progress);
                }

                // formatTime turns the progress value into the displayed text; nothing changes
                // when no service is bound.
                this.owner.setPositionText(Audio113659.formatTime(progress));
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
