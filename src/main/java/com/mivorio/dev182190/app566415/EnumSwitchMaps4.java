/*
 * Holds lookup tables that turn a PlayOrder, PlaylistStatus, PlayerState or RepeatMode constant's
 * ordinal into a small case number for switch statements. Each array has one slot per enum
 * constant. The constants listed here get 1, 2, 3 or 4 in the order shown, and any other ordinal
 * stays 0. Example: PlayerState.Paused maps to 4, so a switch reads the slot at Paused.ordinal()
 * and branches on 4.
 */
package com.mivorio.dev182190.app566415;

final class EnumSwitchMaps4
{
	// Ordinal maps used by switches on these enums
	static final int[] $SwitchMap$com$mivorio$dev182190$app566415$PlayOrder = new int[PlayOrder.values ().length];
	/**
	 * Assigned in the static block below, each one sized from its enum's values() just before its
	 * slots are filled.
	 */
	static final int[] $SwitchMap$com$mivorio$dev182190$app566415$PlaylistStatus;
	static final int[] $SwitchMap$com$mivorio$dev182190$app566415$PlayerState;
	static final int[] $SwitchMap$com$mivorio$dev182190$app566415$RepeatMode;
    
    static
    {
        // Each store has its own try, so a constant missing from the enum at run time throws
        // NoSuchFieldError, which is swallowed. That slot stays 0 while the rest of the table and
        // the class still initialise.
        try { $SwitchMap$com$mivorio$dev182190$app566415$PlayOrder[PlayOrder.SEQUENTIAL.ordinal ()] = 1; }
        catch (NoSuchFieldError nsfe) { }
        try { $SwitchMap$com$mivorio$dev182190$app566415$PlayOrder[PlayOrder.SHUFFLE.ordinal ()] = 2; }
        catch (NoSuchFieldError nsfe) { }
        $SwitchMap$com$mivorio$dev182190$app566415$PlaylistStatus = new int[PlaylistStatus.values ().length];
        try { $SwitchMap$com$mivorio$dev182190$app566415$PlaylistStatus[PlaylistStatus.ERROR_SAVING.ordinal ()] = 1; }
        catch (NoSuchFieldError nsfe) { }
        try { $SwitchMap$com$mivorio$dev182190$app566415$PlaylistStatus[PlaylistStatus.ERROR_LOADING.ordinal ()] = 2; }
        catch (NoSuchFieldError nsfe) { }
        try { $SwitchMap$com$mivorio$dev182190$app566415$PlaylistStatus[PlaylistStatus.ERROR_EXPANDING.ordinal ()] = 3; }
        catch (NoSuchFieldError nsfe) { }
        $SwitchMap$com$mivorio$dev182190$app566415$PlayerState = new int[PlayerState.values ().length];
        try { $SwitchMap$com$mivorio$dev182190$app566415$PlayerState[PlayerState.Preparing.ordinal ()] = 1; }
        catch (NoSuchFieldError nsfe) { }
        try { $SwitchMap$com$mivorio$dev182190$app566415$PlayerState[PlayerState.Stopped.ordinal ()] = 2; }
        catch (NoSuchFieldError nsfe) { }
        try { $SwitchMap$com$mivorio$dev182190$app566415$PlayerState[PlayerState.Playing.ordinal ()] = 3; }
        catch (NoSuchFieldError nsfe) { }
        try { $SwitchMap$com$mivorio$dev182190$app566415$PlayerState[PlayerState.Paused.ordinal ()] = 4; }
        catch (NoSuchFieldError nsfe) { }
        $SwitchMap$com$mivorio$dev182190$app566415$RepeatMode = new int[RepeatMode.values ().length];
        try { $SwitchMap$com$mivorio$dev182190$app566415$RepeatMode[RepeatMode.OFF.ordinal ()] = 1; }
        catch (NoSuchFieldError nsfe) { }
        try { $SwitchMap$com$mivorio$dev182190$app566415$RepeatMode[RepeatMode.ONE_TRACK.ordinal ()] = 2; }
        catch (NoSuchFieldError nsfe) { }
        try { $SwitchMap$com$mivorio$dev182190$app566415$RepeatMode[RepeatMode.ALL_TRACKS.ordinal ()] = 3; }
        catch (NoSuchFieldError nsfe) { }
    }
}
