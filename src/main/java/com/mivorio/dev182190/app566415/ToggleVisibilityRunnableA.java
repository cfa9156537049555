package com.mivorio.dev182190.app566415;

import android.view.View;

final class ToggleVisibilityRunnableA implements Runnable {
    final Audio113661 activity;

    ToggleVisibilityRunnableA(Audio113661 activity) {
        this.activity = activity;
    }

    /**
     * Each run applies the current flag, then flips it, so successive runs alternate VISIBLE and
     * INVISIBLE.
     */
    public void run() {
        if (activity.blinkView != null) {
            if (activity.blinkVisible) {
                activity.blinkView.setVisibility(View.VISIBLE);
            } else {
                activity.blinkView.setVisibility(View.INVISIBLE);
            }
            activity.blinkVisible = !activity.blinkVisible;
        }
    }
}
