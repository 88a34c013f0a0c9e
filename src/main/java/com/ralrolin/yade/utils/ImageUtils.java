package com.ralrolin.yade.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Image file helpers. Only the members the share code calls so far.
 */
public class ImageUtils {

    /**
     * The current time in the given SimpleDateFormat pattern, e.g. "yyyyMMdd_HHmmssSSS" for a
     * unique file name.
     */
    public static String formatCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
