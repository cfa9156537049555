package com.mivorio.dev182190.app566415;

import java.util.Arrays;
import java.util.List;

/** Content types of audio and video files, which carry no ICY metadata. */
final class MediaTypes {
    static final List<String> contentTypes = Arrays.asList(
            "audio/mp4", "audio/x-m4a", "audio/wav", "audio/x-wav", "audio/flac", "video/mp4");
}
