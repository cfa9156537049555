/*
 * Removes dialog 3 and shows a long toast saying track info could not be fetched. The owner serves
 * as the toast's Context.
 */
package com.mivorio.dev182190.app566415;

import android.widget.Toast;

final class TrackInfoErrorRunnable4 implements Runnable {
    final Audio113667 owner;

    TrackInfoErrorRunnable4(Audio113667 audio113667) {
        this.owner = audio113667;
    }

    @Override
    public final void run() {
        this.owner.removeDialog(3);
        Toast.makeText(this.owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
