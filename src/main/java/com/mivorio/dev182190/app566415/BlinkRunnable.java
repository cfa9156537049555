/*
 * Flips the visibility of the activity's blinkView on each run: the current blinkVisible value
 * picks VISIBLE or INVISIBLE, then the flag is inverted, so repeated runs alternate. Nothing
 * happens while blinkView is null.
 */
package com.mivorio.dev182190.app566415;

import android.view.View;

final class BlinkRunnable implements Runnable {

  final Audio113645 owner;

  BlinkRunnable(final Audio113645 activity) {
    this.owner = activity;
  }

  @Override
  public final void run() {
    if (this.owner.blinkView != null) {
      if (this.owner.blinkVisible) {
        this.owner.blinkView.setVisibility(View.VISIBLE);
      } else {
        this.owner.blinkView.setVisibility(View.INVISIBLE);
      }
      this.owner.blinkVisible = !this.owner.blinkVisible;
    }
  }
}
