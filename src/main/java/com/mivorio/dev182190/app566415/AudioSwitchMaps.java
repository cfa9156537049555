/*
 * Maps each enum constant's ordinal to a case number for switch statements: each table holds
 * 1-based numbers in the listed order and 0 for any constant not listed. Example:
 * PlayerState.Paused.ordinal() indexes playerStates to 4. Every assignment catches
 * NoSuchFieldError, so a constant missing at run time leaves its slot 0 instead of failing class
 * setup. Each table is sized from values() before it is filled.
 */
package com.mivorio.dev182190.app566415;

// Ordinal lookup tables used by switch statements over these enums
final class AudioSwitchMaps {
	static final int[] playOrders = new int[PlayOrder.values().length];
	static final int[] playlistStatuses;
	static final int[] playerStates;
	static final int[] repeatModes;

	static {
		try {
			playOrders[PlayOrder.SEQUENTIAL.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			playOrders[PlayOrder.SHUFFLE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		playlistStatuses = new int[PlaylistStatus.values().length];
		try {
			playlistStatuses[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			playlistStatuses[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			playlistStatuses[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		playerStates = new int[PlayerState.values().length];
		try {
			playerStates[PlayerState.Preparing.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			playerStates[PlayerState.Stopped.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			playerStates[PlayerState.Playing.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			playerStates[PlayerState.Paused.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		repeatModes = new int[RepeatMode.values().length];
		try {
			repeatModes[RepeatMode.OFF.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			repeatModes[RepeatMode.ONE_TRACK.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			repeatModes[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
	}
}
