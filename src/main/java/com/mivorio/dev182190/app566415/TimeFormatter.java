package com.mivorio.dev182190.app566415;

/** Formats a time in milliseconds as m:ss, or h:mm:ss from an hour on. */
final class TimeFormatter {

    static String format(int millis) {
        int s = millis / 1000;
        return s >= 3600 ? String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60) : String.format("%d:%02d", s / 60, s % 60);
    }
}
