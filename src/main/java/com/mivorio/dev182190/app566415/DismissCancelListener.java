/*
 * Clears showDialogRequested when a dialog is cancelled, just as DialogClickListener does for
 * button clicks.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class DismissCancelListener implements DialogInterface.OnCancelListener {

  final Audio113645 owner;

  DismissCancelListener(final Audio113645 activity) {
    this.owner = activity;
  }

  @Override
  public final void onCancel(final DialogInterface dialog) {
    this.owner.showDialogRequested = false;
  }
}
