/*
 * Blinks the current-time view: each run shows or hides it by extraOptionEnabled, then flips the
 * flag. For example, true makes it VISIBLE and leaves false, so the next run hides it. With no
 * view, the flag stays unchanged.
 */
package com.mivorio.dev182190.app566415;

import android.view.View;

final class VisibilityBlinkRunnable implements Runnable {
    final Audio113667 owner;

    VisibilityBlinkRunnable(Audio113667 audio113667) {
        this.owner = audio113667;
    }

    @Override
    public final void run() {
        if (this.owner.currentTimeView != null) {
            if (this.owner.extraOptionEnabled) {
                this.owner.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                this.owner.currentTimeView.setVisibility(View.INVISIBLE);
            }
            this.owner.extraOptionEnabled = !this.owner.extraOptionEnabled;
        }
    }
}
