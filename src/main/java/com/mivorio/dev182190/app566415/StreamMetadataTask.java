/*
 * Background task that opens a stream URL asking for ICY metadata. It finds the metadata interval
 * from the icy-metaint header or from header text at the start of the body, skips that many audio
 * bytes, reads one metadata block and extracts StreamTitle. The result travels as a StreamInfo
 * from doInBackground to onPostExecute. There title and name reach the listener unless the task
 * was cancelled or the listener cleared.
 */
package com.mivorio.dev182190.app566415;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StreamMetadataTask
        extends AsyncTask
{
    private long dataStartTime;
    private MetadataCallback2 listener;
    private long startTime;
    private String streamUrl;
    private long timeoutMillis;
    /**
     * Set when the response matches a known non-stream content type, the body header search times
     * out, or no interval is found.
     */
    private boolean unsupported = false;

    public StreamMetadataTask(MetadataCallback2 listener, long timeoutMillis)
    {
        this.listener = listener;
        this.timeoutMillis = timeoutMillis;
    }

    private StreamInfo fetchMetadata(String... urls)
    {
        StreamInfo info = new StreamInfo();
        InputStream stream = null;
        try
        {
            this.streamUrl = urls[0];
            this.startTime = System.currentTimeMillis();
            URLConnection connection = new URL(this.streamUrl).openConnection();
            // Icy-MetaData: 1 asks the server to interleave metadata blocks into the audio.
            connection.setRequestProperty("Icy-MetaData", "1");
            connection.setRequestProperty("Connection", "close");
            connection.setRequestProperty("Accept", "*/*");
            connection.connect();
            stream = new BufferedInputStream(connection.getInputStream());
            // Header names are case-insensitive: getHeaderField finds "Icy-MetaInt" as well.
            if (connection.getHeaderField("icy-name") != null) {
                info.name = connection.getHeaderField("icy-name");
            }
            int metaInterval;
            if (connection.getHeaderField("icy-metaint") != null) {
                metaInterval = Integer.parseInt(connection.getHeaderField("icy-metaint"));
            }
            else
            {
                int j = MediaTypes.contentTypes.size() + (FeedTypes.contentTypes.size() + (PlaylistTypes.contentTypes.size() + WebTypes.contentTypes.size()));
                ArrayList knownTypes = new ArrayList(j);
                knownTypes.addAll(PlaylistTypes.contentTypes);
                knownTypes.addAll(FeedTypes.contentTypes);
                knownTypes.addAll(MediaTypes.contentTypes);
                knownTypes.addAll(WebTypes.contentTypes);
                // A response that ContentTypeMatcher matches against the playlist, feed, media or
                // web type lists is flagged unsupported and left unread.
                if (ContentTypeMatcher.matchesAny(connection, knownTypes))
                {
                    this.unsupported = true;
                    return info;
                }
                // the metadata interval may also be sent in the body, ahead of the audio data
                CharQueue headerBuffer = new CharQueue(4096);
                long readStart = System.currentTimeMillis();
                int count = 0;
                for (;;)
                {
                    int k = stream.read();
                    if (k == -1) {
                        break;
                    }
                    headerBuffer.add((char) k);
                    if (headerBuffer.endsWith("\r\n\r\n")) {
                        break;
                    }
                    if (isCancelled()) {
                        return info;
                    }
                    // About every 32768 bytes the elapsed time is checked. A negative elapsed
                    // time, or one reaching timeoutMillis, ends the search as unsupported.
                    if (count > 32768)
                    {
                        count = 0;
                        long elapsed = System.currentTimeMillis() - readStart;
                        if ((elapsed >= 0L) && (elapsed < this.timeoutMillis)) {
                            continue;
                        }
                        this.unsupported = true;
                        return info;
                    }
                    count++;
                }
                // Needs a CRLF on both sides, e.g. "\r\nicy-metaint: 16000\r\n" gives 16000;
                // unlike the header lookup, this match is case-sensitive.
                Matcher matcher = Pattern.compile("\\r\\n(icy-metaint):\\s*(.*)\\r\\n").matcher(headerBuffer.toString());
                if (matcher.find()) {
                    metaInterval = Integer.parseInt(matcher.group(2));
                } else {
                    metaInterval = -1;
                }
            }
            if (metaInterval == -1)
            {
                this.unsupported = true;
                return info;
            }
            this.dataStartTime = System.currentTimeMillis();
            StringBuilder metadata = new StringBuilder(4080);
            int n = 0;
            // Starting at 4080, the largest possible block (255 x 16), keeps the loop running
            // until the real length byte arrives.
            int metaLength = 4080;
            for (;;)
            {
                int value = stream.read();
                if (value != -1)
                {
                    n++;
                    // the byte after the audio block gives the metadata length in 16-byte units
                    if (n == metaInterval + 1) {
                        metaLength = value * 16;
                    }
                    // Bytes 1 to metaInterval are audio and are skipped. With metaInterval 8000
                    // and a length byte of 2, bytes 8002 to 8033 are collected without zero
                    // padding, and the loop ends after byte 8033. A length byte of 0 ends it at
                    // once with no title. Each byte becomes one char in the 0-255 range.
                    if ((n > metaInterval + 1) && (n <= metaInterval + 1 + metaLength) && (value != 0)) {
                        metadata.append((char) value);
                    }
                    if ((n <= metaInterval + metaLength) && (!isCancelled())) {
                        continue;
                    }
                }
                // End of stream and cancellation also end the loop, and whatever was collected is
                // parsed.
                Map fields = parseIcyString(metadata.toString());
                if (fields.containsKey("StreamTitle")) {
                    info.title = ((String) fields.get("StreamTitle")).trim();
                }
                break;
            }
            return info;
        }
        catch (MalformedURLException e)
        {
            // A bad URL or a failed read returns the info as filled so far, so a name taken from
            // the headers can still be delivered.
            return info;
        }
        catch (IOException e)
        {
            return info;
        }
        finally
        {
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Splits on ';' and keeps parts shaped exactly like Key='value' with a letters-only key, so
     * "StreamTitle='A - B';StreamUrl='';" maps StreamTitle to "A - B". A value containing ';' is
     * cut there, and neither piece matches.
     */
    private static Map parseIcyString(String text)
    {
        HashMap fields = new HashMap();
        String[] parts = text.split(";");
        Pattern pattern = Pattern.compile("^([a-zA-Z]+)=\\'(.*)\\'$");
        for (int i = 0; i < parts.length; i++)
        {
            Matcher matcher = pattern.matcher(parts[i]);
            if (matcher.find()) {
                fields.put(matcher.group(1), matcher.group(2));
            }
        }
        return fields;
    }

    public final void clearListener()
    {
        this.listener = null;
    }

    /**
     * Empty before a fetch has started and after cancellation.
     */
    public final String getStreamUrl()
    {
        if (this.streamUrl != null) {
            return this.streamUrl;
        }
        return "";
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
        return fetchMetadata((String[]) params);
    }

    /**
     * After cancel, AsyncTask calls this instead of onPostExecute; clearing the listener also
     * keeps it from receiving results.
     */
    @Override
    protected final void onCancelled()
    {
        this.listener = null;
        this.streamUrl = "";
        this.dataStartTime = 0L;
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        // A null result is reported as an empty title and name.
        StreamInfo info = (StreamInfo) result;
        if ((!isCancelled()) && (this.listener != null)) {
            if (info != null) {
                this.listener.onMetadataChanged(info.title, info.name);
            } else {
                this.listener.onMetadataChanged("", "");
            }
        }
    }
}
