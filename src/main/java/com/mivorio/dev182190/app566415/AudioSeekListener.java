/*
 * Applies user drags on the seek bar once a service is bound: the service seeks only while the
 * owner plays its playlist, but the time text follows every drag; programmatic changes are
 * ignored.
 */
package com.mivorio.dev182190.app566415;

import android.widget.SeekBar;

final class AudioSeekListener implements SeekBar.OnSeekBarChangeListener {
	final Audio113664 owner;

	AudioSeekListener(Audio113664 owner) {
		this.owner = owner;
	}

	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser && owner.audioService != null) {
			if (owner.isPlayingPlaylist()) {
				owner.audioService.seekTo(progress);
			}
			owner.setCurrentTime(TimeFormatter.format(progress));
		}
	}

	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
