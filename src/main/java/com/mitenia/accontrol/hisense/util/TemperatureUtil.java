package com.mitenia.accontrol.hisense.util;

/**
 * Converts and formats whole-degree temperatures.
 */
public class TemperatureUtil {

    /** Returns value (given in from) in the unit to, rounded to a whole degree. */
    public static int convertTemperature(TemperatureUnit to, TemperatureUnit from, int value) {
        if (to == from) {
            return value;
        }
        return to == TemperatureUnit.Celsius ? Math.round((value - 32) * 5 / 9f) : Math.round(value * 9 / 5f + 32);
    }

    /** For example 72 in Fahrenheit gives "72°F". */
    public static String getTempeartureString(TemperatureUnit unit, int value) {
        return value + (unit == TemperatureUnit.Celsius ? "°C" : "°F");
    }
}
