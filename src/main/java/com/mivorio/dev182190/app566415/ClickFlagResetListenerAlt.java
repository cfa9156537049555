/*
 * Clears the player screen's dialogShowing flag when any button of its dialog is clicked,
 * whichever button it was.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class ClickFlagResetListenerAlt implements DialogInterface.OnClickListener {
   final AudioPlayerActivity owner;

   ClickFlagResetListenerAlt(AudioPlayerActivity owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      owner.dialogShowing = false;
   }
}
