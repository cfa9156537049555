package com.mivorio.dev182190.app566415;

import android.widget.ScrollView;

/**
 * Scrolls the given ScrollView vertically to the activity's scrollPosition. The field is read when
 * the runnable runs, not when it is created.
 */
final class ScrollRunnable implements Runnable {

  final Audio113645 activity;
  final ScrollView scroller;

  ScrollRunnable(final Audio113645 audio, final ScrollView scrollView) {
    this.activity = audio;
    this.scroller = scrollView;
  }

  @Override
  public final void run() {
    this.scroller.scrollTo(0, this.activity.scrollPosition);
  }
}
