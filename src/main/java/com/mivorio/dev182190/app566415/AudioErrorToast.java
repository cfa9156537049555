/*
 * Removes dialog 3, then shows a long toast saying track info could not be obtained, using the
 * owner as context.
 */
package com.mivorio.dev182190.app566415;

import android.widget.Toast;

final class AudioErrorToast implements Runnable {
	final Audio113664 owner;

	AudioErrorToast(Audio113664 owner) {
		this.owner = owner;
	}

	public final void run() {
		// Hide loading dialog
		owner.removeDialog(3);

		// Output message about error
		Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
