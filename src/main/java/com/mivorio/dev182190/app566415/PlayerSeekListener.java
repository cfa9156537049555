/*
 * Passes user drags of the owner's seek bar to the audio service and shows the dragged time in the
 * position text; the touch start and stop callbacks do nothing.
 */
package com.mivorio.dev182190.app566415;

import android.widget.SeekBar;

final class PlayerSeekListener implements SeekBar.OnSeekBarChangeListener {
    final Audio113658 owner;

    PlayerSeekListener(Audio113658 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set from code, such as by the progress updater, has fromUser false and is
        // ignored, so those updates never trigger a seek.
        if (fromUser) {
            if (this.owner.audioService != null) {
                if (this.owner.canSeek()) {
                    this.owner.audioService.seekTo(progress);
                }

                // The time text follows the drag even when seeking is not allowed, though the
                // playback position then stays where it was.
                this.owner.setPositionText(Audio113658.formatTime(progress));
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
