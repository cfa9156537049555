/*
 * Restores the activity's saved offset scrollY on the given scroll view, keeping x at 0.
 */
package com.mivorio.dev182190.app566415;

import android.widget.ScrollView;

final class ScrollToLastRunnable implements Runnable {

	final ScrollView scrollView;
	final Audio113665 activity;

	ScrollToLastRunnable(Audio113665 anActivity, ScrollView theView) {
		activity = anActivity;
		scrollView = theView;
	}

	public final void run() {
		scrollView.scrollTo(0, activity.scrollY);
	}
}
