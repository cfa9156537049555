/*
 * Clears the activity's info-dialog flag when a dialog button is clicked; which is ignored, so any
 * button counts.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class DialogOkListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	activity.infoDialogVisible = false;
    }
    
    DialogOkListener(Audio113652 activity) {
    	this.activity = activity;
    }
    
	private final Audio113652 activity;
}
