/*
 * Handles seek bar drags on an Audio113668 screen. Changes made in code are ignored, so progress
 * updates from the updater cannot trigger seeks. A seek happens only while the owner plays the
 * playlist, but the time label tracks the thumb whenever a service exists.
 */
package com.mivorio.dev182190.app566415;

import android.widget.SeekBar;

final class PlayerSeekBarListenerAlt implements SeekBar.OnSeekBarChangeListener {
    final Audio113668 owner;

    PlayerSeekBarListenerAlt(Audio113668 audio113668) {
        this.owner = audio113668;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && this.owner.audioService != null) {
            if (this.owner.isPlayingPlaylist()) {
                this.owner.audioService.seekTo(progress);
            }
            this.owner.setCurrentTimeText(Audio113668.formatTime(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
