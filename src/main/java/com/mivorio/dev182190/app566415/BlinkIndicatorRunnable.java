/*
 * Runnable that flips the owner's blink view between visible (0) and invisible (4) on each run,
 * toggling the shared flag afterwards so that successive runs alternate; it does not reschedule
 * itself.
 */
package com.mivorio.dev182190.app566415;

final class BlinkIndicatorRunnable implements Runnable {
    final Audio113658 owner;

    BlinkIndicatorRunnable(Audio113658 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.owner.blinkView != null) {
            if (this.owner.blinkOn) {
                this.owner.blinkView.setVisibility(0);
            }
            else {
                this.owner.blinkView.setVisibility(4);
            }

            this.owner.blinkOn = !this.owner.blinkOn;
        }
    }
}
