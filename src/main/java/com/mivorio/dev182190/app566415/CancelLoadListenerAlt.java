/*
 * When the dialog is cancelled and an info task exists, the task is cancelled with interruption,
 * access$5300 and access$5000 run on Audio113654, and dialog 3 is removed.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class CancelLoadListenerAlt implements android.content.DialogInterface.OnCancelListener {
	final Audio113654 audio;
	
	CancelLoadListenerAlt(Audio113654 audio) {
		this.audio = audio;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog){
	    if (audio.infoTask != null) {
	    	audio.infoTask.cancel(true);
	    	Audio113654.access$5300(audio);
	    	Audio113654.access$5000(audio);
	        audio.removeDialog(3);
	    }
	}
}
