/*
 * Clears the player screen's dialogShowing flag when its dialog is cancelled, the same reset a
 * button click performs.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class DismissFlagListenerAlt implements DialogInterface.OnCancelListener {
   final AudioPlayerActivity owner;

   DismissFlagListenerAlt(AudioPlayerActivity owner) {
      this.owner = owner;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      owner.dialogShowing = false;
   }
}
