package com.mivorio.dev182190.app566415;

import android.view.View;

final class AudioBlinkTask implements Runnable {
	final Audio113664 owner;

	AudioBlinkTask(Audio113664 owner) {
		this.owner = owner;
	}

	public final void run() {
		// Blink the current time view
		if (owner.timeCurrentView != null) {
			// blinkOn is the blink phase: true shows the view, false hides it, and then it flips.
			if (owner.blinkOn) {
				owner.timeCurrentView.setVisibility(View.VISIBLE);
			} else {
				owner.timeCurrentView.setVisibility(View.INVISIBLE);
			}
			owner.blinkOn = !owner.blinkOn;
		}
	}
}
