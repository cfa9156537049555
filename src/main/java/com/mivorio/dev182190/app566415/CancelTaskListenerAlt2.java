/*
 * When the dialog is cancelled while a refresh task exists, this interrupts the task, clears the
 * player screen's track display and loading state, and removes dialog 3.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class CancelTaskListenerAlt2 implements DialogInterface.OnCancelListener {
   final AudioPlayerActivity owner;

   CancelTaskListenerAlt2(AudioPlayerActivity owner) {
      this.owner = owner;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      if (owner.refreshTask != null) {
         owner.refreshTask.cancel(true);
         AudioPlayerActivity.clearTrackDisplay(owner);
         AudioPlayerActivity.resetLoading(owner);
         owner.removeDialog(3);
      }
   }
}
