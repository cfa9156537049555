package com.mivorio.dev182190.app566415;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Reads the SHOUTcast v1 status page (/7.html on the live stream's host) and hands its fields to
 * the listener as StreamMetadata. On failure it reports onError(url, -1) when the page cannot be
 * read, onError(url, -3) when it does not parse, and then StreamMetadata.empty().
 */
final class MetadataFetchTask extends AsyncTask<String, Void, StreamMetadata> implements LoadTask
{
    private final PlaybackListener listener;
    private String url;
    private int error;

    MetadataFetchTask(PlaybackListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected StreamMetadata doInBackground(String... urls)
    {
        url = urls[0];
        final String page;
        try
        {
            final URLConnection connection = new URL(new URL(url), "/7.html").openConnection();
            // SHOUTcast v1 servers send the page only to browsers.
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            final InputStream in = connection.getInputStream();
            try
            {
                page = new String(FileUtils.readStream(in, 0), "ISO-8859-1");
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException ex)
        {
            error = -1;
            return null;
        }
        // Tags off first; the HTML-escaped song title is decoded after.
        try
        {
            return new StreamMetadata(Catalog.decode(page.replaceAll("<[^>]*>", "")).trim().split(",", 7));
        }
        catch (IOException | RuntimeException ex)
        {
            error = -3;
            return null;
        }
    }

    @Override
    protected void onPostExecute(StreamMetadata metadata)
    {
        if (metadata == null)
        {
            listener.onError(url, error);
            metadata = StreamMetadata.empty();
        }
        listener.onMetadata(metadata);
    }
}
