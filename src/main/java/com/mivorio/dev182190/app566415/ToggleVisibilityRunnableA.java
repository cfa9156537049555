/*
 * Performs one blink step of the current-time view, showing or hiding it and flipping blinkOn; it
 * has to be posted again for the next step.
 */
package com.mivorio.dev182190.app566415;

import android.view.View;

final class ToggleVisibilityRunnableA implements Runnable {
    final Audio113660 activity;

    ToggleVisibilityRunnableA(Audio113660 activity) {
        this.activity = activity;
    }

    public void run() {
        // A null view leaves blinkOn unflipped.
        if (activity.timeCurrentView != null) {
            // Example: blinkOn true makes the view visible and sets the flag false, so the next
            // run hides it.
            if (activity.blinkOn) {
                activity.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                activity.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            activity.blinkOn = !activity.blinkOn;
        }
    }
}
