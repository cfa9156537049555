/*
 * Clears the activity's info-dialog flag when the dialog is cancelled, so later code no longer
 * treats it as shown.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(DialogInterface dialog) {
    	activity.infoDialogVisible = false;
    }
    
    DialogCancelListener(Audio113652 activity) {
    	this.activity = activity;
    }
    
	private final Audio113652 activity;
}
