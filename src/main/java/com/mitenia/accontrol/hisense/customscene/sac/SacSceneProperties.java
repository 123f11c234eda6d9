/*
 * Immutable scene settings for a split air conditioner, covering both vertical and horizontal air
 * flow. It renders them as two compact lines, "mode/temperature" and "fan/air flow". The air-flow
 * text comes from a static helper on the split air conditioner class that combines both
 * directions.
 */
package com.mitenia.accontrol.hisense.customscene.sac;

import com.mitenia.accontrol.hisense.customscene.BaseSceneProperties;
import com.mitenia.accontrol.hisense.statemachine.AirFlowEnum;
import com.mitenia.accontrol.hisense.statemachine.sac.HisenseSplitAirConditioner;
import com.mitenia.accontrol.hisense.statemachine.sac.enumeration.SacFanSpeedEnum;
import com.mitenia.accontrol.hisense.statemachine.sac.enumeration.SacWorkModeEnum;
import com.mitenia.accontrol.hisense.util.TemperatureUnit;
import com.mitenia.accontrol.hisense.util.TemperatureUtil;

public class SacSceneProperties extends BaseSceneProperties {
    public final SacWorkModeEnum workMode;
    public final SacFanSpeedEnum fanSpeed;
    public final int fahrenheitTemperature;
    public final AirFlowEnum verticalAirFlow;
    public final AirFlowEnum horizontalAirFlow;

    public SacSceneProperties( SacWorkModeEnum workMode, SacFanSpeedEnum fanSpeed, int fahrenheitTemperature, AirFlowEnum verticalAirFlow, AirFlowEnum horizontalAirFlow) {
        this.workMode = workMode;
        this.fanSpeed = fanSpeed;
        this.fahrenheitTemperature = fahrenheitTemperature;
        this.verticalAirFlow = verticalAirFlow;
        this.horizontalAirFlow = horizontalAirFlow;
    }

    public String getSceneDisplayString(TemperatureUnit temperatureUnit) {
        StringBuilder sb = new StringBuilder();
        // Slash is appended before the mode check, so modes other than HEAT or COOL end the first
        // line with a bare "/".
        sb.append(this.workMode.toString()).append("/");
        if(this.workMode == SacWorkModeEnum.HEAT || this.workMode == SacWorkModeEnum.COOL) {
            try {
                int temperature = TemperatureUtil.convertTemperature(temperatureUnit, TemperatureUnit.Fahrenheit, this.fahrenheitTemperature);
                // Appends only the converted number, without a unit string, unlike the other scene
                // classes; on exception nothing is appended after the slash.
                sb.append(temperature);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Uses a literal "\n" rather than the system line separator used by the other scene
        // classes.
        sb.append("\n").append(this.fanSpeed.toString()).append("/")
                .append(HisenseSplitAirConditioner.getSacAirFlowString(this.verticalAirFlow, this.horizontalAirFlow));

        return sb.toString();
    }
}
