/*
 * Shows the activity's blink view (VISIBLE) or hides it while keeping its space (INVISIBLE)
 * according to blinkShow, then flips blinkShow so the next run does the opposite; while the view
 * is null it returns without touching the flag.
 */
package com.mivorio.dev182190.app566415;

final class BlinkTask implements Runnable {
    final AudioActivityB activity;

    BlinkTask(AudioActivityB audioActivityB) {
        this.activity = audioActivityB;
    }

    @Override
    public final void run() {
        boolean z = false;
        if (this.activity.blinkView == null) {
            return;
        }
        if (this.activity.blinkShow) {
            this.activity.blinkView.setVisibility(0);
        } else {
            this.activity.blinkView.setVisibility(4);
        }
        AudioActivityB audioActivityB = this.activity;
        if (!this.activity.blinkShow) {
            z = true;
        }
        audioActivityB.blinkShow = z;
    }
}
