/*
 * Removes dialog 3 and shows a long toast saying that track info could not be fetched.
 */
package com.mivorio.dev182190.app566415;

import android.widget.Toast;

final class UnableToGetInfoRunnable implements Runnable {
    final Audio113658 owner;

    UnableToGetInfoRunnable(Audio113658 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.removeDialog(3);
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(this.owner, R.string.unable_to_get_track_info, 1).show();
    }
}
