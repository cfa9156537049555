package com.mivorio.dev182190.app566415;

/** Stored by name in the screens' preferences. */
enum RepeatMode {
    OFF, ONE_TRACK, ALL_TRACKS
}
