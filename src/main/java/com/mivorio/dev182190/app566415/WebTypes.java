package com.mivorio.dev182190.app566415;

import java.util.Arrays;
import java.util.List;

/** Content types of web pages. */
final class WebTypes {
    static final List<String> contentTypes = Arrays.asList("text/html", "application/xhtml+xml", "text/plain");
}
