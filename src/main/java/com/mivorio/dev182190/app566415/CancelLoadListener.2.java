/*
 * When the dialog is cancelled and an info task exists, the task is cancelled with interruption,
 * access$5300 and access$5000 run on Audio113653, and dialog 3 is removed.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class CancelLoadListener implements android.content.DialogInterface.OnCancelListener {
	final Audio113653 audio;
	
	CancelLoadListener(Audio113653 audio) {
		this.audio = audio;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog){
	    if (audio.infoTask != null) {
	    	audio.infoTask.cancel(true);
	    	Audio113653.access$5300(audio);
	    	Audio113653.access$5000(audio);
	        audio.removeDialog(3);
	    }
	}
}
