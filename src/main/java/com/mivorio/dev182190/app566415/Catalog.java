/*
 * Parses two kinds of remote list into MediaInfo trees: an RSS feed through an XML pull parser,
 * and an M3U or PLS playlist line by line. Each gives a top-level MediaInfo whose items list holds
 * one MediaInfo per playable entry, in the order the entries first appear. Feed text is passed
 * through decode, which runs it through EntityDecodingReader.
 */
package com.mivorio.dev182190.app566415;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a remote playlist or feed into a MediaInfo whose items are MediaInfos, one per entry
 * (name, description, url).
 */
final class Catalog {

    private static final Pattern PLS_ENTRY = Pattern.compile("(?i)(file|title)(\\d+)=(.*)");

    /** An RSS feed: the channel's title and description, and each item that has an enclosure. */
    MediaInfo readFeed(Reader in) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in);
        MediaInfo feed = new MediaInfo(this, (byte) 0);
        // Null outside an item, so titles and descriptions met there go to the feed itself.
        MediaInfo item = null;
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            String tag = parser.getName();
            if (event == XmlPullParser.END_TAG && "item".equals(tag)) {
                // An item without an enclosure url is left out.
                if (item.url.length() > 0) {
                    feed.items.add(item);
                }
                item = null;
            } else if (event == XmlPullParser.START_TAG) {
                MediaInfo target = item != null ? item : feed;
                if ("item".equals(tag)) {
                    item = new MediaInfo(this, (byte) 0);
                } else if ("title".equals(tag)) {
                    target.name = decode(XmlParsing.readText(parser));
                } else if ("description".equals(tag)) {
                    target.description = decode(XmlParsing.readText(parser));
                } else if ("enclosure".equals(tag) && item != null) {
                    item.url = XmlParsing.readAttribute(parser, "url");
                }
            }
        }
        return feed;
    }

    /** An M3U playlist (#EXTINF title, then the URL) or a PLS playlist (FileN=, TitleN=). */
    MediaInfo readPlaylist(BufferedReader in) throws IOException {
        MediaInfo list = new MediaInfo(this, (byte) 0);
        // Entries are keyed by their PLS number, so FileN and TitleN of the same N fill one item
        // wherever they stand in the file.
        Map<String, MediaInfo> numbered = new HashMap<String, MediaInfo>();
        String title = "";
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            line = line.trim();
            Matcher pls = PLS_ENTRY.matcher(line);
            if (line.startsWith("#EXTINF:")) {
                // For "#EXTINF:-1,My Station" the title is "My Station"; it is held for the next
                // URL line.
                title = line.substring(line.indexOf(',') + 1);
            } else if (pls.matches()) {
                MediaInfo item = numbered.get(pls.group(2));
                if (item == null) {
                    item = new MediaInfo(this, (byte) 0);
                    numbered.put(pls.group(2), item);
                    list.items.add(item);
                }
                if (pls.group(1).equalsIgnoreCase("file")) {
                    item.url = pls.group(3);
                } else {
                    item.name = pls.group(3);
                }
            } else if (!line.startsWith("#") && line.contains("://")) {
                MediaInfo item = new MediaInfo(this, (byte) 0);
                item.url = line;
                item.name = title;
                // Cleared so that a URL without its own #EXTINF line gets no stale title.
                title = "";
                list.items.add(item);
            }
        }
        return list;
    }

    /**
     * Feeds often escape their text twice ("&amp;amp;"): what the parser leaves is decoded. The
     * SHOUTcast status page is decoded with it too.
     */
    static String decode(String text) throws IOException {
        Reader reader = new EntityDecodingReader(new StringReader(text));
        StringBuilder b = new StringBuilder(text.length());
        for (int c = reader.read(); c != -1; c = reader.read()) {
            b.append((char) c);
        }
        return b.toString();
    }
}
