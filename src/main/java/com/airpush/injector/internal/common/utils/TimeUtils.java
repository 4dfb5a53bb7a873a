package com.airpush.injector.internal.common.utils;

import java.util.Locale;

/**
 * Times as the ads show them.
 */
public class TimeUtils {

    /**
     * Seconds as minutes and seconds, such as 1:05.
     */
    public static String longTimeToString(long seconds) {
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
