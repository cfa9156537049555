/*
 * On dialog cancel, interrupts the running infoTask, drops the pending item and task reference,
 * then removes dialog 3; with no task it does nothing.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class AudioDialogCancelListener2 implements DialogInterface.OnCancelListener {
	final Audio113664 owner;

	AudioDialogCancelListener2(Audio113664 owner) {
		this.owner = owner;
	}

	public final void onCancel(DialogInterface dialog) {
		// Cancel the running task
		if (owner.infoTask != null) {
			owner.infoTask.cancel(true);
			owner.pendingItem = null;
			owner.infoTask = null;
			owner.removeDialog(3);
		}
	}
}
