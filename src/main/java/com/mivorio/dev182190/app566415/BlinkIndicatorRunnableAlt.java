/*
 * Runnable that alternates the owner's blink view between visible (0) and invisible (4) and then
 * flips the flag, so each run shows the opposite state; a null view leaves the flag untouched.
 */
package com.mivorio.dev182190.app566415;

final class BlinkIndicatorRunnableAlt implements Runnable {
    final Audio113659 owner;

    BlinkIndicatorRunnableAlt(Audio113659 owner) {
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
