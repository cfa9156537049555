/*
 * Clears the owner's dialogActive flag whenever any button of the attached dialog is clicked.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class AudioDialogClickListener implements DialogInterface.OnClickListener {
	final Audio113663 owner;

	AudioDialogClickListener(Audio113663 owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		owner.dialogActive = false;
	}
}
