/*
 * Clears the list screen's dialogShowing flag when any button of its dialog is clicked, whichever
 * button it was.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class ClickFlagResetListener implements DialogInterface.OnClickListener {
   final AudioListActivity owner;

   ClickFlagResetListener(AudioListActivity owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      owner.dialogShowing = false;
   }
}
