/*
 * Scrolls the given view to the player screen's scrollY, read when the runnable runs rather than
 * when it is created.
 */
package com.mivorio.dev182190.app566415;

import android.widget.ScrollView;

final class ScrollToPositionRunnableAlt2 implements Runnable {
   final AudioPlayerActivity owner;
   final ScrollView scrollView;

   ScrollToPositionRunnableAlt2(AudioPlayerActivity owner, ScrollView scrollView) {
      this.owner = owner;
      this.scrollView = scrollView;
   }

   @Override
   public final void run() {
      scrollView.scrollTo(0, owner.scrollY);
   }
}
