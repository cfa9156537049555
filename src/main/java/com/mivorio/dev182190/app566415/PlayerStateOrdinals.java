/*
 * Maps PlayerState constants by ordinal to the ints 1 to 4 for use in switches. Any other constant
 * stays 0, and each entry is guarded so that a constant missing at runtime is skipped.
 */
package com.mivorio.dev182190.app566415;

final class PlayerStateOrdinals
{
    static final int[] STATE_INDEX = new int[PlayerState.values().length];

    static
    {
        try {
            STATE_INDEX[PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            STATE_INDEX[PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            STATE_INDEX[PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            STATE_INDEX[PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
