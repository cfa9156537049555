package com.mivorio.dev182190.app566415;

/**
 * Kind of a track, named by the playlists' track_types arrays: a file among the app's assets,
 * a remote file (which can be cached) or a live stream.
 */
enum TrackType {
    ASSET, REMOTE, STREAM;

    boolean isLiveStream() {
        return this == STREAM;
    }

    boolean isLocal() {
        return this == ASSET;
    }
}
