/*
 * Flips the player screen's toggle view between visible and invisible on each run; without the
 * view, neither the view nor the flag changes.
 */
package com.mivorio.dev182190.app566415;

import android.view.View;

final class ToggleVisibilityRunnable implements Runnable {
   final AudioPlayerActivity owner;

   ToggleVisibilityRunnable(AudioPlayerActivity owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      if (owner.toggleView != null) {
         if (owner.toggleVisible) {
            owner.toggleView.setVisibility(View.VISIBLE);
         } else {
            owner.toggleView.setVisibility(View.INVISIBLE);
         }
         // The flag is inverted after use, so it always names what the next run applies, with true
         // meaning visible.
         owner.toggleVisible = !owner.toggleVisible;
      }
   }
}
