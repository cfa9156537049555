package com.mivorio.dev182190.app566415;

import android.content.Context;

final class PodcastPreferences {
    /**
     * Streaming is the only way there is.
     */
    static StreamType getStreamType(Context context) {
        return StreamType.STREAM;
    }
}
