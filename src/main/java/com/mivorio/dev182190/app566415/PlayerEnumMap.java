/*
 * Builds tables once, at class load, that map each enum constant's ordinal to a small case number.
 * Play order gets 1 and 2, playlist errors 1 to 3, player states 1 to 4 and repeat modes 1 to 3.
 * Each array is sized by values().length, so slots for constants not listed stay 0.
 */
package com.mivorio.dev182190.app566415;

/* Ordinal lookup tables for switches over the player enums. */
final class PlayerEnumMap {
    static final int[] playOrder = new int[PlayOrder.values().length];
    static final int[] playlistStatus;
    static final int[] playerState;
    static final int[] repeatMode;

    static {
        // Each store sits in its own try, so a constant missing at run time (NoSuchFieldError)
        // leaves its slot at 0 without failing class initialisation or the other entries.
        try {
            playOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            playOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        // For example, if ERROR_LOADING had ordinal 0, playlistStatus[0] would become 2, while
        // every status not named here keeps 0.
        playlistStatus = new int[PlaylistStatus.values().length];
        try {
            playlistStatus[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            playlistStatus[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            playlistStatus[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError unused5) {
        }
        playerState = new int[PlayerState.values().length];
        try {
            playerState[PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError unused6) {
        }
        try {
            playerState[PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError unused7) {
        }
        try {
            playerState[PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError unused8) {
        }
        try {
            playerState[PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError unused9) {
        }
        repeatMode = new int[RepeatMode.values().length];
        try {
            repeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError unused10) {
        }
        try {
            repeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError unused11) {
        }
        try {
            repeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError unused12) {
        }
    }
}
