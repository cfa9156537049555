/*
 * Forwards user drags on the seek bar to the audio service. Programmatic setProgress calls, such
 * as those from ProgressUpdateRunnable3, arrive with fromUser false and are ignored.
 */
package com.mivorio.dev182190.app566415;

import android.widget.SeekBar;

final class SeekBarListener5 implements SeekBar.OnSeekBarChangeListener {
	final Audio113654 audio;
	
	SeekBarListener5(Audio113654 audio){
		this.audio = audio;
	}
	
	@Override
	public final void onProgressChanged(SeekBar seekBar, int position, boolean fromUser) {
		if (fromUser && audio.audioService != null) {
            // Seeking happens only when canSeek allows it, but the position text follows the drag
            // either way.
            if (audio.canSeek()) {
            	audio.audioService.seekTo(position);
            }
            audio.setPositionText(Audio113654.access$3000(position));
        }
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekbar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekbar) {
	}

}
