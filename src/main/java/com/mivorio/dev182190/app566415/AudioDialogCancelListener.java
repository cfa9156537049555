/*
 * On dialog cancel, stops the owner's running infoTask with interruption allowed, runs two owner
 * helpers and removes dialog 3; with no task it does nothing.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class AudioDialogCancelListener implements DialogInterface.OnCancelListener {
	final Audio113663 owner;

	AudioDialogCancelListener(Audio113663 owner) {
		this.owner = owner;
	}

	public final void onCancel(DialogInterface dialog) {
		// Cancel the running task
		if (owner.infoTask != null) {
			owner.infoTask.cancel(true);
			Audio113663.access$5300(owner);
			Audio113663.access$5000(owner);
			owner.removeDialog(3);
		}
	}
}
