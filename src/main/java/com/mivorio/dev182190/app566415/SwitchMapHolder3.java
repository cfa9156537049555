/*
 * Maps each constant of four enums to a small case number, so a switch can look up its case by
 * ordinal. The numbers start at 1 in the order listed; for example, PlayerState.Paused maps to 4
 * and RepeatMode.ALL_TRACKS to 3. Each array has one slot per constant, so indexing by ordinal
 * stays in bounds. Any unlisted constant keeps the default 0.
 */
package com.mivorio.dev182190.app566415;

final class SwitchMapHolder3 {
    /**
     * This array is built in its field initializer, which runs before the static block fills it.
     * The other three arrays are built inside the block, each just before its own entries are set.
     */
    static final int[] $SwitchMap$com$mivorio$dev182190$app566415$PlayOrder = new int[PlayOrder.values().length];
    static final int[] $SwitchMap$com$mivorio$dev182190$app566415$PlaylistStatus;
    static final int[] $SwitchMap$com$mivorio$dev182190$app566415$PlayerState;
    static final int[] $SwitchMap$com$mivorio$dev182190$app566415$RepeatMode;

    static {
        // Each constant is set in its own try block. If a constant is missing at run time,
        // NoSuchFieldError is swallowed, its slot stays 0, and the remaining entries and the class
        // load still go ahead.
        try {
            $SwitchMap$com$mivorio$dev182190$app566415$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev182190$app566415$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$mivorio$dev182190$app566415$PlaylistStatus = new int[PlaylistStatus.values().length];
        try {
            $SwitchMap$com$mivorio$dev182190$app566415$PlaylistStatus[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev182190$app566415$PlaylistStatus[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev182190$app566415$PlaylistStatus[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        // PlayerState maps Preparing, Stopped, Playing and Paused to 1 through 4 in that order.
        $SwitchMap$com$mivorio$dev182190$app566415$PlayerState = new int[PlayerState.values().length];
        try {
            $SwitchMap$com$mivorio$dev182190$app566415$PlayerState[PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev182190$app566415$PlayerState[PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev182190$app566415$PlayerState[PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev182190$app566415$PlayerState[PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$mivorio$dev182190$app566415$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$mivorio$dev182190$app566415$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev182190$app566415$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev182190$app566415$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
