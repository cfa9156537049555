/*
 * When the loading dialog is cancelled, this cancels and clears the running info task, stops the
 * loading state and removes dialog 3. With no task, it does nothing.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class LoadCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(DialogInterface dialog) {
    	if (activity.infoTask != null) {
    		activity.infoTask.cancel(true);
    		activity.clearInfoTask();
    		activity.stopInfoLoading();
    		activity.removeDialog(3);
    	}
    }
    
    LoadCancelListener(Audio113652 activity) {
    	this.activity = activity;
    }
    
	private final Audio113652 activity;
}
