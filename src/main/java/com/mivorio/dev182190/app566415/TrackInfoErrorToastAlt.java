/*
 * Closes dialog 3 on the player screen and shows a long toast saying the track info could not be
 * obtained.
 */
package com.mivorio.dev182190.app566415;

import android.widget.Toast;

final class TrackInfoErrorToastAlt implements Runnable {
   final AudioPlayerActivity owner;

   TrackInfoErrorToastAlt(AudioPlayerActivity owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      owner.removeDialog(3);
      Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
   }
}
