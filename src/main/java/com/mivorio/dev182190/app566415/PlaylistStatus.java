package com.mivorio.dev182190.app566415;

/**
 * Where a playlist manager's LOAD, EXPAND or SAVE stands. Saved by name in the managers'
 * preferences and sent by name in their broadcasts, so the names must not change.
 */
enum PlaylistStatus {
    UNKNOWN, LOADING, FRESH, STALE, NOT_FOUND, ERROR_LOADING, CANCELLED_LOADING,
    EXPANDING, EXPANDED, ERROR_EXPANDING, CANCELLED_EXPANDING, SAVING, SAVED, ERROR_SAVING
}
