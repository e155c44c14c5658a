/*
 * Formats a date for a given pattern and locale with a new SimpleDateFormat per call, in the
 * default time zone.
 */
package com.garlavo.engine.application.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting.
 */
public class DateUtil {

    public static String format(Date date, String pattern, Locale locale) {
        return new SimpleDateFormat(pattern, locale).format(date);
    }
}
