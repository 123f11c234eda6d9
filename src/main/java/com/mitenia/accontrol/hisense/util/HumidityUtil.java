/*
 * Formats a humidity percentage for display.
 */
package com.mitenia.accontrol.hisense.util;

public class HumidityUtil {

    /** For example 45 gives "45%". */
    public static String generateHumidityString(int humidity) {
        return humidity + "%";
    }
}
