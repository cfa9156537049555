/*
 * Handles seek bar drags on an Audio113667 screen. Only user moves act, so setProgress calls made
 * by the progress updater never feed back into seekTo. The service seeks only while the owner
 * plays the playlist, but the time label follows the thumb whenever a service is bound.
 */
package com.mivorio.dev182190.app566415;

import android.widget.SeekBar;

final class PlayerSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Audio113667 owner;

    PlayerSeekBarListener(Audio113667 audio113667) {
        this.owner = audio113667;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && this.owner.audioService != null) {
            if (this.owner.isPlayingPlaylist()) {
                this.owner.audioService.seekTo(progress);
            }
            this.owner.setCurrentTimeText(Audio113667.formatTime(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
