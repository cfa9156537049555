package com.mivorio.dev182190.app566415;

/** Why the playlist moves to the next track: a user's skip, or the end of the track. */
enum AdvanceReason {
    MANUAL, COMPLETED
}
