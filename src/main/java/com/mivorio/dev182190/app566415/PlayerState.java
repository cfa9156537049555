package com.mivorio.dev182190.app566415;

/** The player's state; the names are sent in broadcasts and parsed with valueOf. */
enum PlayerState {
    Preparing, Playing, Paused, Stopped
}
