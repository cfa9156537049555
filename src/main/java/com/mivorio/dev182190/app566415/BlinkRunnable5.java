/*
 * Each run shows the blink view when the shared blinkOn flag is set and hides it otherwise, then
 * flips the flag so successive runs alternate.
 */
package com.mivorio.dev182190.app566415;

import android.view.View;

final class BlinkRunnable5 implements Runnable {
	final Audio113654 audio;
	
	BlinkRunnable5(Audio113654 audio){
		this.audio = audio;
	}
	
	@Override
	public final void run() {
		if (audio.blinkView != null) {
			if (audio.blinkOn) {
				audio.blinkView.setVisibility(View.VISIBLE);
			} else {
				audio.blinkView.setVisibility(View.INVISIBLE);
			}
			audio.blinkOn = !audio.blinkOn;
	    }
	}
}
