/*
 * Clears the activity's showingTrackInfo flag when the dialog this listener is attached to is
 * cancelled.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class CancelDismissListenerAlt implements DialogInterface.OnCancelListener {

	final Audio113666 activity;

	CancelDismissListenerAlt(Audio113666 anActivity) {
		activity = anActivity;
	}

	public final void onCancel(DialogInterface dialog) {
		activity.showingTrackInfo = false;
	}
}
