/*
 * Scrolls the given view to the activity's saved info scroll offset, reading infoScrollY only when
 * the runnable runs.
 */
package com.mivorio.dev182190.app566415;

import android.widget.ScrollView;

final class ScrollToRunnable implements Runnable {
    @Override
    public final void run() {
    	scroll.scrollTo(0, activity.infoScrollY);
    }
    
    ScrollToRunnable(Audio113652 activity,
			ScrollView scrollView) {
    	this.activity = activity;
    	scroll = scrollView;
	}

	private final Audio113652 activity;
    private final ScrollView scroll;
}
