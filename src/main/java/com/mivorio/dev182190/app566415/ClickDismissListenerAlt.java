/*
 * Clears the activity's showingTrackInfo flag when any button of the attached dialog is clicked;
 * which button it was is ignored.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class ClickDismissListenerAlt implements DialogInterface.OnClickListener {

	final Audio113666 activity;

	ClickDismissListenerAlt(Audio113666 anActivity) {
		activity = anActivity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.showingTrackInfo = false;
	}
}
