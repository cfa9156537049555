/*
 * Scrolls the given view to the list screen's scrollY, read when the runnable runs rather than
 * when it is created.
 */
package com.mivorio.dev182190.app566415;

import android.widget.ScrollView;

final class ScrollToPositionRunnable6 implements Runnable {
   final AudioListActivity owner;
   final ScrollView scrollView;

   ScrollToPositionRunnable6(AudioListActivity owner, ScrollView scrollView) {
      this.owner = owner;
      this.scrollView = scrollView;
   }

   @Override
   public final void run() {
      scrollView.scrollTo(0, owner.scrollY);
   }
}
