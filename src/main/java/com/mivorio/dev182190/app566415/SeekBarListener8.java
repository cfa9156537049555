/*
 * Reacts only to user drags while the playback service is set. It seeks only while the activity's
 * playlist is the one playing, but the time label follows the drag either way. Changes made from
 * code are ignored.
 */
package com.mivorio.dev182190.app566415;

import android.widget.SeekBar;

final class SeekBarListener8 implements SeekBar.OnSeekBarChangeListener {

	final Audio113666 activity;

	SeekBarListener8(Audio113666 anActivity) {
		activity = anActivity;
	}

	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser && (activity.audioService != null)) {
			if (activity.isPlayingPlaylist()) {
				activity.audioService.seekTo(progress);
			}
			activity.setTimeCurrent(TimeFormatter.format(progress));
		}
	}

	public final void onStartTrackingTouch(SeekBar seekBar) {
		// nothing
	}

	public final void onStopTrackingTouch(SeekBar seekBar) {
		// nothing
	}
}
