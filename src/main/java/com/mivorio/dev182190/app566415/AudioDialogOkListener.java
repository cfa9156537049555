/*
 * Clears showingTrackInfo when a button of the attached dialog is clicked, whichever button it is.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class AudioDialogOkListener implements DialogInterface.OnClickListener {
	final Audio113664 owner;

	AudioDialogOkListener(Audio113664 owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		owner.showingTrackInfo = false;
	}
}
