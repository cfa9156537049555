/*
 * Builds fixed lookup tables that turn the ordinal of each constant of four enums (PlayOrder,
 * PlaylistStatus, PlayerState and RepeatMode) into a case number counted from 1. The static block
 * fills them once, when the class is first used. Each array is sized by values().length, and any
 * slot not assigned keeps 0, so 0 means no known case. Because the tables are indexed by ordinal
 * but hold fixed numbers, reordering or adding constants in an enum does not change the number a
 * known constant maps to.
 */
package com.mivorio.dev182190.app566415;

final class EnumSwitchMaps
{
    /**
     * Example: SEQUENTIAL maps to 1 and SHUFFLE to 2, whatever their positions in PlayOrder.
     */
    static final int[] $SwitchMap$com$mivorio$dev182190$app566415$PlayOrder = new int[PlayOrder.values().length];
    static final int[] $SwitchMap$com$mivorio$dev182190$app566415$PlaylistStatus;
    static final int[] $SwitchMap$com$mivorio$dev182190$app566415$PlayerState;
    static final int[] $SwitchMap$com$mivorio$dev182190$app566415$RepeatMode;

    // Constants missing at runtime are skipped
    static
    {
        // Each assignment has its own try, so a constant that no longer exists leaves only its own
        // slot at 0 and the rest are still filled.
        try
        {
            $SwitchMap$com$mivorio$dev182190$app566415$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$mivorio$dev182190$app566415$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
        }
        catch(NoSuchFieldError e)
        {
        }
        $SwitchMap$com$mivorio$dev182190$app566415$PlaylistStatus = new int[PlaylistStatus.values().length];
        try
        {
            $SwitchMap$com$mivorio$dev182190$app566415$PlaylistStatus[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$mivorio$dev182190$app566415$PlaylistStatus[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$mivorio$dev182190$app566415$PlaylistStatus[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch(NoSuchFieldError e)
        {
        }
        // Paused maps to 4 even if PlayerState declares it before Playing.
        $SwitchMap$com$mivorio$dev182190$app566415$PlayerState = new int[PlayerState.values().length];
        try
        {
            $SwitchMap$com$mivorio$dev182190$app566415$PlayerState[PlayerState.Preparing.ordinal()] = 1;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$mivorio$dev182190$app566415$PlayerState[PlayerState.Stopped.ordinal()] = 2;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$mivorio$dev182190$app566415$PlayerState[PlayerState.Playing.ordinal()] = 3;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$mivorio$dev182190$app566415$PlayerState[PlayerState.Paused.ordinal()] = 4;
        }
        catch(NoSuchFieldError e)
        {
        }
        $SwitchMap$com$mivorio$dev182190$app566415$RepeatMode = new int[RepeatMode.values().length];
        try
        {
            $SwitchMap$com$mivorio$dev182190$app566415$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$mivorio$dev182190$app566415$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch(NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$com$mivorio$dev182190$app566415$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch(NoSuchFieldError e)
        {
        }
    }
}
