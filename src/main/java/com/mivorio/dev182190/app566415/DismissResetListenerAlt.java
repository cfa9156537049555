/*
 * Clicking any dialog button clears trackInfoShown on Audio113654, since the button index is
 * ignored.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class DismissResetListenerAlt implements android.content.DialogInterface.OnClickListener {
	final Audio113654 audio;
	
	DismissResetListenerAlt(Audio113654 audio) {
		this.audio = audio;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		audio.trackInfoShown = false;
	}
}
