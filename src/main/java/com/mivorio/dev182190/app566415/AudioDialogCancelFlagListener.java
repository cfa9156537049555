/*
 * Clears the owner's showingTrackInfo flag when the dialog it is attached to is cancelled.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class AudioDialogCancelFlagListener implements DialogInterface.OnCancelListener {
	final Audio113664 owner;

	AudioDialogCancelFlagListener(Audio113664 owner) {
		this.owner = owner;
	}

	public final void onCancel(DialogInterface dialog) {
		owner.showingTrackInfo = false;
	}
}
