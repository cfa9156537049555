package com.mivorio.dev182190.app566415;

import java.net.URLConnection;
import java.util.List;
import java.util.Locale;

final class ContentTypeMatcher {

    /** The response's content type, without parameters such as charset, is one of types. */
    static boolean matchesAny(URLConnection connection, List types) {
        String type = connection.getContentType();
        if (type == null) {
            return false;
        }
        int semicolon = type.indexOf(';');
        return types.contains((semicolon < 0 ? type : type.substring(0, semicolon)).trim().toLowerCase(Locale.US));
    }
}
