/*
 * Clears the activity's showingTrackInfo flag when the dialog this listener is attached to is
 * cancelled.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class CancelDismissListener implements DialogInterface.OnCancelListener {

	final Audio113665 activity;

	CancelDismissListener(Audio113665 anActivity) {
		activity = anActivity;
	}

	public final void onCancel(DialogInterface dialog) {
		activity.showingTrackInfo = false;
	}
}
