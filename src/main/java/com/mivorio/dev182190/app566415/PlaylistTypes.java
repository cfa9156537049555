package com.mivorio.dev182190.app566415;

import java.util.Arrays;
import java.util.List;

/** Content types of M3U and PLS playlists. */
final class PlaylistTypes {
    static final List<String> contentTypes = Arrays.asList(
            "audio/x-mpegurl", "audio/mpegurl", "application/vnd.apple.mpegurl", "audio/x-scpls");
}
