package com.mivorio.dev182190.app566415;

/**
 * How podcast tracks are played.
 */
public enum StreamType {
    STREAM
}
