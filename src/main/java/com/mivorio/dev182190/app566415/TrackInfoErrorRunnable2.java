/*
 * Removes loading dialog 3 and shows a long toast that track info could not be loaded; the info
 * task and loading state are not touched here.
 */
package com.mivorio.dev182190.app566415;

import android.widget.Toast;

final class TrackInfoErrorRunnable2 implements Runnable {
    @Override
    public final void run() {
    	// hide dialog
    	activity.removeDialog(3);

    	// notify user
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    TrackInfoErrorRunnable2(Audio113652 activity) {
    	this.activity = activity;
    }
    
    private final Audio113652 activity;
}
