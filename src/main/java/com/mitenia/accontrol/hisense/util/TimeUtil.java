package com.mitenia.accontrol.hisense.util;

/**
 * Time helpers.
 */
public class TimeUtil {

    /** Current time in seconds since the epoch. */
    public static int getCurrentTimeInt() {
        return (int) (System.currentTimeMillis() / 1000);
    }
}
