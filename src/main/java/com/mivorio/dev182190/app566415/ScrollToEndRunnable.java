/*
 * Scrolls the given view to x 0 and the activity's mScrollPosition, which is read when run, so a
 * value changed after posting is used.
 */
package com.mivorio.dev182190.app566415;

import android.widget.ScrollView;

final class ScrollToEndRunnable implements Runnable
{
    ScrollToEndRunnable(AudioActivity2 audio, ScrollView scrollview)
    {
        activity = audio;
        scrollView = scrollview;
    }

    public final void run()
    {
        scrollView.scrollTo(0, activity.mScrollPosition);
    }

    final AudioActivity2 activity;
    final ScrollView scrollView;
}
