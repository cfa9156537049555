/*
 * Removes dialog 3 and shows a toast with the unable_to_get_track_info string; the 1 is
 * Toast.LENGTH_LONG.
 */
package com.mivorio.dev182190.app566415;

import android.widget.Toast;

final class ToastTrackErrorRunnable implements Runnable {
	final Audio113653 audio;
	
	ToastTrackErrorRunnable(Audio113653 audio) {
		this.audio = audio;
	}
	
	@Override
	public final void run() {
		audio.removeDialog(3);
		Toast.makeText(audio, (int) R.string.unable_to_get_track_info, 1).show();
	}
}
