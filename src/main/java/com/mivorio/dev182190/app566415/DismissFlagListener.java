/*
 * Clears the list screen's dialogShowing flag when its dialog is cancelled, the same reset a
 * button click performs.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class DismissFlagListener implements DialogInterface.OnCancelListener {
   final AudioListActivity owner;

   DismissFlagListener(AudioListActivity owner) {
      this.owner = owner;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      owner.dialogShowing = false;
   }
}
