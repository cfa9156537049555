/*
 * Toggles the blink view of the Audio113653 activity between visible and invisible on each run,
 * and skips the run while the view is null.
 */
package com.mivorio.dev182190.app566415;

import android.view.View;

final class BlinkRunnableAlt implements Runnable {
    @Override
    public final void run() {
    	if (activity.blinkView != null) {
    		if (activity.blinkHidden) {
    			activity.blinkView.setVisibility(View.VISIBLE);
    		} else {
    			activity.blinkView.setVisibility(View.INVISIBLE);
    		}
    		// The flag is flipped only after the visibility is set, so it always matches what is
    		// shown.
    		activity.blinkHidden = !activity.blinkHidden;
    	}
    }

    BlinkRunnableAlt(Audio113653 activity) {
    	this.activity = activity;
    }

	private final Audio113653 activity;
}
