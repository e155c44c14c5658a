package com.garlavo.base.util;

public class ParseUtil {

    /**
     * True only for "true", ignoring case and surrounding spaces; null gives false.
     */
    public static boolean parseBoolean(String text) {
        return text != null && Boolean.parseBoolean(text.trim());
    }
}
