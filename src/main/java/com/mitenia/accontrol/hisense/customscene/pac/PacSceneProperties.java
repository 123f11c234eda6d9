/*
 * Immutable scene settings for a portable air conditioner: mode, fan speed, a Fahrenheit set point
 * and vertical air flow. It renders them for display and for logging. The display string has three
 * lines, and the third shows the temperature only for modes that use a set point.
 */
package com.mitenia.accontrol.hisense.customscene.pac;

import com.mitenia.accontrol.hisense.customscene.BaseSceneProperties;
import com.mitenia.accontrol.hisense.statemachine.AirFlowEnum;
import com.mitenia.accontrol.hisense.statemachine.pac.enumeration.PacFanSpeedEnum;
import com.mitenia.accontrol.hisense.statemachine.pac.enumeration.PacWorkModeEnum;
import com.mitenia.accontrol.hisense.util.TemperatureUnit;
import com.mitenia.accontrol.hisense.util.TemperatureUtil;

public class PacSceneProperties extends BaseSceneProperties {
    public final PacWorkModeEnum workMode;
    public final PacFanSpeedEnum fanSpeed;
    public final int fahrenheitTemperature;
    public final AirFlowEnum verticalAirFlow;

    public PacSceneProperties( PacWorkModeEnum workMode, PacFanSpeedEnum fanSpeed, int fahrenheitTemperature, AirFlowEnum verticalAirFlow) {
        this.workMode = workMode;
        this.fanSpeed = fanSpeed;
        this.fahrenheitTemperature = fahrenheitTemperature;
        this.verticalAirFlow = verticalAirFlow;
    }

    @Override
    public String toString() {
        // Debug text listing all four fields; the temperature is shown raw, in Fahrenheit, with no
        // conversion.
        return "PacSceneProperties: " +
                "workMode = " + workMode +
                ", fanSpeed = " + fanSpeed +
                ", fahrenheitTemperature = " + fahrenheitTemperature +
                ", verticalAirFlow = " + verticalAirFlow;

    }

    /**
     * The output is the mode, a line separator, the fan speed, a line separator, then the
     * temperature or "--"; vertical air flow is not displayed.
     */
    public String getSceneDisplayString(TemperatureUnit temperatureUnit) {
        StringBuilder displayStr = new StringBuilder();
        displayStr.append(workMode.toString());
        displayStr.append(System.getProperty("line.separator"));
        displayStr.append(fanSpeed.toString());
        displayStr.append(System.getProperty("line.separator"));

        // COLD and HEAT show the converted set point; FAN, DRY and AUTO show "--". With no default
        // branch, any other mode appends nothing after the second separator.
        switch (this.workMode) {
            case COLD:
            case HEAT:
                try {
                    // Stored value is Fahrenheit; if conversion or formatting throws, the stack
                    // trace is printed and the third line stays empty rather than showing "--".
                    int temperature = TemperatureUtil.convertTemperature(temperatureUnit, TemperatureUnit.Fahrenheit, this.fahrenheitTemperature);
                    displayStr.append(TemperatureUtil.getTempeartureString(temperatureUnit, temperature));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case FAN:
            case DRY:
                displayStr.append("--");
                break;
            case AUTO:
                displayStr.append("--");
                break;
        }
        return displayStr.toString();
    }
}
