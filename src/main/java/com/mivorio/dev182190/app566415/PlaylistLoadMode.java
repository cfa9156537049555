package com.mivorio.dev182190.app566415;

/** How a playlist came to be loaded. */
enum PlaylistLoadMode {
    AUTOMATIC
}
