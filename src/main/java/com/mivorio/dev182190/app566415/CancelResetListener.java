/*
 * Cancelling the dialog clears trackInfoShown on Audio113653, the flag the track-info runnables
 * set before showing dialog 2.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class CancelResetListener implements android.content.DialogInterface.OnCancelListener {
	final Audio113653 audio;
	
	CancelResetListener(Audio113653 audio) {
		this.audio = audio;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		audio.trackInfoShown = false;
	}
}
