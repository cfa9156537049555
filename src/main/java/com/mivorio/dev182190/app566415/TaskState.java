package com.mivorio.dev182190.app566415;

/** State of a PlaylistStore read or write. */
enum TaskState {
    PENDING, RUNNING, FINISHED, FAILED, CANCELLED
}
