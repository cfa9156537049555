/*
 * Cancelling the dialog clears trackInfoShown on Audio113654, the flag the track-info runnables
 * set before showing dialog 2.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class CancelResetListenerAlt implements android.content.DialogInterface.OnCancelListener {
	final Audio113654 audio;
	
	CancelResetListenerAlt(Audio113654 audio) {
		this.audio = audio;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		audio.trackInfoShown = false;
	}
}
