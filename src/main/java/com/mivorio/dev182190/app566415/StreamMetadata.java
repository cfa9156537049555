package com.mivorio.dev182190.app566415;

/**
 * A live stream's SHOUTcast v1 status, the fields of its /7.html page. empty() stands for "no
 * status" and is compared by identity.
 */
final class StreamMetadata
{
    private static final StreamMetadata EMPTY = new StreamMetadata(new String[] {"0", "0", "0", "0", "0", "0", ""});

    private final int currentListeners;
    private final int status;
    private final int peakListeners;
    private final int maxListeners;
    private final int uniqueListeners;
    private final int bitrate;
    private final String songTitle;

    /**
     * The page's comma-separated values in its order: current listeners, status, peak listeners,
     * max listeners, unique listeners, bitrate, song title. Throws NumberFormatException or
     * ArrayIndexOutOfBoundsException for anything else.
     */
    StreamMetadata(String[] fields)
    {
        currentListeners = Integer.parseInt(fields[0].trim());
        status = Integer.parseInt(fields[1].trim());
        peakListeners = Integer.parseInt(fields[2].trim());
        maxListeners = Integer.parseInt(fields[3].trim());
        uniqueListeners = Integer.parseInt(fields[4].trim());
        bitrate = Integer.parseInt(fields[5].trim());
        songTitle = fields[6];
    }

    static StreamMetadata empty()
    {
        return EMPTY;
    }

    int getCurrentListeners()
    {
        return currentListeners;
    }

    int getStatus()
    {
        return status;
    }

    int getPeakListeners()
    {
        return peakListeners;
    }

    int getMaxListeners()
    {
        return maxListeners;
    }

    int getUniqueListeners()
    {
        return uniqueListeners;
    }

    int getBitrate()
    {
        return bitrate;
    }

    String getSongTitle()
    {
        return songTitle;
    }
}
