/*
 * Each run shows or hides timeCurrentView according to blinkOn and then flips it, so repeated
 * posting makes the time blink; with no view, blinkOn stays unchanged.
 */
package com.mivorio.dev182190.app566415;

import android.view.View;

final class PlayIndicatorBlinker implements Runnable {

	final Audio113666 activity;

	PlayIndicatorBlinker(Audio113666 anActivity) {
		activity = anActivity;
	}

	public final void run() {
		if (activity.timeCurrentView != null) {
			if (activity.blinkOn) {
				activity.timeCurrentView.setVisibility(View.VISIBLE);
			} else {
				activity.timeCurrentView.setVisibility(View.INVISIBLE);
			}
			activity.blinkOn = !activity.blinkOn;
		}
	}
}
