/*
 * Picks Celsius or Fahrenheit for conversion and the °C/°F suffix.
 */
package com.mitenia.accontrol.hisense.util;

public enum TemperatureUnit {
    Celsius, Fahrenheit
}
