/*
 * When the loading dialog is cancelled and a load task exists, cancels that task with
 * interruption, stops loading, resets the load state and removes dialog 3. With no task, the
 * cancel does nothing.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class CancelTaskListener implements DialogInterface.OnCancelListener {

  final Audio113645 owner;

  CancelTaskListener(final Audio113645 activity) {
    this.owner = activity;
  }

  @Override
  public final void onCancel(final DialogInterface dialog) {
    if (this.owner.loadTask != null) {
      this.owner.loadTask.cancel(true);
      Audio113645.stopLoading(this.owner);
      Audio113645.resetLoadState(this.owner);
      this.owner.removeDialog(3);
    }
  }
}
