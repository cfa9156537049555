/*
 * Static helpers over an XmlPullParser for pulling an element's text and for finding an attribute
 * value by name.
 */
package com.mivorio.dev182190.app566415;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlParsing {

    // Reads the element's text and leaves the parser on its end tag.
    public static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        // nextText must start on a START_TAG and normally returns on the matching END_TAG.
        String result = parser.nextText();
        if (parser.getEventType() != XmlPullParser.END_TAG) {
            parser.nextTag();
        }
        return result;
    }

    // Case-insensitive attribute lookup; returns "" when absent.
    public static String readAttribute(XmlPullParser parser, String name) {
        String result = "";
        if (name == null || "".equals(name)) {
            return result;
        }
        // XmlPull reports -1 when the parser is not on a start tag, so the loop is skipped and ""
        // is returned.
        int count = parser.getAttributeCount();
        for (int i = 0; i < count; ++i) {
            if (name.equalsIgnoreCase(parser.getAttributeName(i))) {
                result = parser.getAttributeValue(i);
                // Stops at the first match, so of attributes differing only in case the earliest
                // wins.
                break;
            }
        }
        return result;
    }

}
