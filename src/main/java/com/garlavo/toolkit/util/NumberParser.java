package com.garlavo.toolkit.util;

public class NumberParser {

    /**
     * The trimmed text as an int, or defaultValue when it is null or not a number.
     */
    public static int parseInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
