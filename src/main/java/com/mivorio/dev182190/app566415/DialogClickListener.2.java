/*
 * Clears the activity's showDialogRequested flag on a click from any dialog button, whichever
 * button it is.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {

  final Audio113645 owner;

  DialogClickListener(final Audio113645 activity) {
    this.owner = activity;
  }

  @Override
  public final void onClick(final DialogInterface dialog,
      final int whichButton) {
    this.owner.showDialogRequested = false;
  }
}
