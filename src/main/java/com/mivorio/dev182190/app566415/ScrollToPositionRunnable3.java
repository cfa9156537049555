/*
 * Scrolls the given scroll view vertically to the activity's scrollPosition, reading the value
 * when it runs rather than when it is built.
 */
package com.mivorio.dev182190.app566415;

import android.widget.ScrollView;

final class ScrollToPositionRunnable3 implements Runnable
{
	final Audio113655 activity;
	final ScrollView scrollView;

	ScrollToPositionRunnable3 (Audio113655 activity, ScrollView scrollview)
	{
	    this.activity = activity;
	    this.scrollView = scrollview;
	}

	public final void run ()
	{
		this.scrollView.scrollTo (0, activity.scrollPosition);
	}
}
