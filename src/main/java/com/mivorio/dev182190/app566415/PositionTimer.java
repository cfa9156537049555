package com.mivorio.dev182190.app566415;

import android.os.Handler;
import android.os.Looper;

/** Runs a task every half second on the main thread while started: the paused time's blink. */
final class PositionTimer implements Runnable {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable task;
    private boolean running;

    PositionTimer(Runnable task) {
        this.task = task;
    }

    void start() {
        if (!running) {
            running = true;
            handler.postDelayed(this, 500);
        }
    }

    void stop() {
        running = false;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        task.run();
        handler.postDelayed(this, 500);
    }
}
