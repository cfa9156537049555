/*
 * When the dialog is cancelled while a refresh task exists, this interrupts the task, clears the
 * list screen's track display and loading state, and removes dialog 3.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class CancelTaskListener3 implements DialogInterface.OnCancelListener {
   final AudioListActivity owner;

   CancelTaskListener3(AudioListActivity owner) {
      this.owner = owner;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      if (owner.refreshTask != null) {
         owner.refreshTask.cancel(true);
         AudioListActivity.clearTrackDisplay(owner);
         AudioListActivity.resetLoading(owner);
         owner.removeDialog(3);
      }
   }
}
