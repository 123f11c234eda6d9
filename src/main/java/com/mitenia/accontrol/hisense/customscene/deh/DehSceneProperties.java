/*
 * Immutable scene settings for a dehumidifier, with a method that renders them as three display
 * lines: work mode, fan speed, then a mode-dependent value. The temperature is stored in
 * Fahrenheit and is converted only when rendering, so callers choose the unit per call.
 */
package com.mitenia.accontrol.hisense.customscene.deh;

import com.mitenia.accontrol.hisense.customscene.BaseSceneProperties;
import com.mitenia.accontrol.hisense.statemachine.deh.enumeration.DehFanSpeedEnum;
import com.mitenia.accontrol.hisense.statemachine.deh.enumeration.DehUiWorkModeEnum;
import com.mitenia.accontrol.hisense.util.HumidityUtil;
import com.mitenia.accontrol.hisense.util.TemperatureUnit;
import com.mitenia.accontrol.hisense.util.TemperatureUtil;

public class DehSceneProperties extends BaseSceneProperties {
    public final DehUiWorkModeEnum workMode;
    public final DehFanSpeedEnum fanSpeed;
    public final int fahrenheitTemperature;
    public final int humidity;

    public DehSceneProperties(DehUiWorkModeEnum workMode, DehFanSpeedEnum fanSpeed, int fahrenheitTemperature, int humidity) {
        this.workMode = workMode;
        this.fanSpeed = fanSpeed;
        this.fahrenheitTemperature = fahrenheitTemperature;
        this.humidity = humidity;
    }

    /**
     * Builds "mode, fan speed, value" separated by the platform line separator; the value is
     * humidity for Auto or Manual, temperature for Heat, and "--" otherwise.
     */
    public String getSceneDisplayString(TemperatureUnit temperatureUnit) {
        StringBuilder displayStr = new StringBuilder();
        displayStr.append(workMode.toString());
        displayStr.append(System.getProperty("line.separator"));
        displayStr.append(fanSpeed.toString());
        displayStr.append(System.getProperty("line.separator"));

        // Default kept for any other mode, and for Heat when conversion or formatting throws, so
        // the third line is never empty.
        String tempStr = "--";
        switch (workMode) {
            case Auto:
            case Manual:
                tempStr = HumidityUtil.generateHumidityString(this.humidity);
                break;
            case Heat:
                try {
                    // Passes the requested unit together with Fahrenheit, the unit the stored
                    // value is kept in, so the same scene can be shown in either unit.
                    int temperature = TemperatureUtil.convertTemperature(temperatureUnit, TemperatureUnit.Fahrenheit, this.fahrenheitTemperature);
                    tempStr = TemperatureUtil.getTempeartureString(temperatureUnit, temperature);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        displayStr.append(tempStr);
        return displayStr.toString();
    }
}
