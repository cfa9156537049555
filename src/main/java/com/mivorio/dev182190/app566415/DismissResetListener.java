/*
 * Clicking any dialog button clears trackInfoShown on Audio113653, since the button index is
 * ignored.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class DismissResetListener implements android.content.DialogInterface.OnClickListener {
	final Audio113653 audio;
	
	DismissResetListener(Audio113653 audio) {
		this.audio = audio;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		audio.trackInfoShown = false;
	}
}
