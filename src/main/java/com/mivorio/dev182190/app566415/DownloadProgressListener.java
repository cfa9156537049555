/*
 * Counts bytes as they arrive. Each time isDone is polled while not finished, it reports the URL,
 * the content length and the running byte count to its FileDownloader.
 */
package com.mivorio.dev182190.app566415;

final class DownloadProgressListener
        implements ProgressListener
{
    boolean done;
    private long bytesRead;
    final FileDownloader downloader;
    private String url;

    DownloadProgressListener(FileDownloader downloader, String url)
    {
        this.downloader = downloader;
        this.url = url;
    }

    @Override
    public final boolean isDone(long contentLength)
    {
        // Once done is true, polling no longer reports progress.
        if (!this.done) {
            this.downloader.reportProgress(this.url, contentLength, this.bytesRead);
        }
        return this.done;
    }

    @Override
    public final void onBytesRead(long count)
    {
        this.bytesRead += count;
    }
}
