/*
 * Callback pair: a notice for each batch of bytes read and a done check given the content length.
 */
package com.mivorio.dev182190.app566415;

public interface ProgressListener {
    boolean isDone(long contentLength);

    void onBytesRead(long count);
}
