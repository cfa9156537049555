package com.mivorio.dev182190.app566415;

import android.view.View;

final class AudioBlinkTask2 implements Runnable {
	final Audio113665 owner;

	AudioBlinkTask2(Audio113665 owner) {
		this.owner = owner;
	}

	public final void run() {
		// Blink the current time view
		if (owner.timeCurrent != null) {
			// blinkOn is the blink phase: true shows the view, false hides it, and then it flips.
			if (owner.blinkOn) {
				owner.timeCurrent.setVisibility(View.VISIBLE);
			} else {
				owner.timeCurrent.setVisibility(View.INVISIBLE);
			}
			owner.blinkOn = !owner.blinkOn;
		}
	}
}
