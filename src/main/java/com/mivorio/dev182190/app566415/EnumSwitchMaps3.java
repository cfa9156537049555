/*
 * Builds four static tables indexed by enum ordinal, mapping each listed constant to a case number
 * counting up from 1. Slots for constants not listed keep 0. Each array is sized by
 * values().length, so every ordinal of the current enum is in range. Example: whatever ordinal
 * PlayerState.Paused has, that slot of playerStateMap holds 4.
 */
package com.mivorio.dev182190.app566415;

// Ordinal lookup tables for switches over these enums
final class EnumSwitchMaps3
{
    /**
     * This initializer textually precedes the static block, so playOrderMap is allocated before
     * the block writes into it. The other three are allocated inside the block, each just before
     * it is filled.
     */
    static final int[] playOrderMap = new int[PlayOrder.values().length];
    static final int[] playlistStatusMap;
    static final int[] playerStateMap;
    static final int[] repeatModeMap;
	
	static {
        // Each assignment has its own try, so a NoSuchFieldError for one constant leaves only that
        // slot at 0 and the rest still fill.
        try {
        	playOrderMap[PlayOrder.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
        	playOrderMap[PlayOrder.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        
        playlistStatusMap = new int[PlaylistStatus.values().length];
        try {
        	playlistStatusMap[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
        	playlistStatusMap[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
        	playlistStatusMap[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        
        playerStateMap = new int[PlayerState.values().length];
        try {
        	playerStateMap[PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
        	playerStateMap[PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
        	playerStateMap[PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
        	playerStateMap[PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        
        repeatModeMap = new int[RepeatMode.values().length];
        try {
        	repeatModeMap[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
        	repeatModeMap[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
        	repeatModeMap[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
	}
}
