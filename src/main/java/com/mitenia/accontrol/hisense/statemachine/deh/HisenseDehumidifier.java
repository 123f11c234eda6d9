/*
 * Keeps a dehumidifier's last-read settings in public fields and turns screen actions into
 * property writes. readProperties refills the fields from the device's property values, clamping
 * the target humidity into 30-80. getState, the can* checks and dumpCurrentState then read those
 * fields. Each set* method sends a property by name with an enum ordinal or a bit as its value, so
 * the order of enum constants is what the unit receives. The set* methods do not consult the can*
 * checks; callers ask those first.
 */
package com.mitenia.accontrol.hisense.statemachine.deh;

import android.util.Log;

import com.mitenia.accontrol.hisense.common.HisenseDeviceSimpleFactory;
import com.mitenia.accontrol.hisense.customscene.deh.DehCombinedProperty;
import com.mitenia.accontrol.hisense.customscene.deh.DehSceneProperties;
import com.mitenia.accontrol.hisense.statemachine.DeviceTypeEnum;
import com.mitenia.accontrol.hisense.statemachine.HisenseUiDevice;
import com.mitenia.accontrol.hisense.statemachine.deh.enumeration.DehFanSpeedEnum;
import com.mitenia.accontrol.hisense.statemachine.deh.enumeration.DehStateMachineEnum;
import com.mitenia.accontrol.hisense.statemachine.deh.enumeration.DehUiWorkModeEnum;
import com.mitenia.accontrol.hisense.util.HumidityUtil;
import com.mitenia.accontrol.hisense.util.TemperatureUnit;
import com.mitenia.accontrol.libwrapper.statemachine.ICommandArgs;
import com.mitenia.aylasdk.AylaDevice;

import static com.mitenia.accontrol.hisense.statemachine.deh.DehPropertyKeys.*;

/**
 * A dehumidifier: target humidity 30-80 % (set in Manual), heating temperature (set in Heat),
 * fan, ionizer and pump; faults are in errorRecorder.
 */
public class HisenseDehumidifier extends HisenseUiDevice<DehStateMachineEnum> {
    /**
     * Bounds shared by the clamp in readProperties, isValidHumidityValue, the step checks and the
     * scene fallback.
     */
    public static final int MIN_HUMIDITY = 30, MAX_HUMIDITY = 80;

    public DehUiWorkModeEnum uiWorkModeStatus = DehUiWorkModeEnum.Auto;
    public DehFanSpeedEnum fanSpeedStatus = DehFanSpeedEnum.LOW;
    /** Target and room humidity in percent. */
    public int humidity = MIN_HUMIDITY, environmentHumidity;
    public boolean ionizerStatus, pumpStatus;

    public HisenseDehumidifier(TemperatureUnit unit, int min, int max, AylaDevice aylaDevice) {
        super(unit, min, max, aylaDevice);
    }

    @Override
    protected void readProperties() {
        uiWorkModeStatus = pick(DehUiWorkModeEnum.values(), value(WORK_MODE));
        fanSpeedStatus = pick(DehFanSpeedEnum.values(), value(FAN_SPEED));
        // Clamps the reported target into range: a read of 85 stores 80, a read of 12 stores 30.
        humidity = Math.max(MIN_HUMIDITY, Math.min(MAX_HUMIDITY, value(HUMIDITY)));
        environmentHumidity = value(ENV_HUMIDITY);
        // Any nonzero property value counts as on, for both the ionizer and the pump.
        ionizerStatus = value(IONIZER) != 0;
        pumpStatus = value(PUMP) != 0;
    }

    @Override
    public DehStateMachineEnum getState() {
        // Offline is checked first, so it wins over whatever power and mode were last read.
        if (!isOnline()) {
            return DehStateMachineEnum.Offline;
        }
        return HisenseDeviceSimpleFactory.getDehStateEnumFromValue(powerStatus, uiWorkModeStatus);
    }

    public void dumpCurrentState() {
        Log.d("HisenseDehumidifier", getAylaDevice().getDsn() + " " + getState() + " fan " + fanSpeedStatus
                + " humidity " + humidity + " temperature " + temperature + " faults " + errorRecorder.getFatalErrorDescription());
    }

    /**
     * Only these two device types offer AUTO; canSetFanSpeed relies on this.
     */
    public boolean hasAutoFan() {
        return getDeviceType() == DeviceTypeEnum.DEHNoElectricHeatHasAutoFan
                || getDeviceType() == DeviceTypeEnum.DEHHasElectricHeatHasAutoFan;
    }

    @Override
    public boolean canSetTemperature() {
        // Temperature applies only in Heat mode; Auto, Manual and Continuous hide it.
        return isOperable() && uiWorkModeStatus == DehUiWorkModeEnum.Heat;
    }

    public boolean canSetTemperatureValue() {
        return canSetTemperature();
    }

    /**
     * Passes the caller's unit and value straight to the base setTemperature without checking
     * canSetTemperature.
     */
    public void setTemperatureValue(ICommandArgs callback, TemperatureUnit unit, int value) {
        setTemperature(callback, unit, value);
    }

    public int getHumidity() {
        return humidity;
    }

    public String getHumidityString() {
        return getHumidityString(humidity);
    }

    public String getHumidityString(int value) {
        return HumidityUtil.generateHumidityString(value);
    }

    public String getEnvironmentHumidityString() {
        return getHumidityString(environmentHumidity);
    }

    public boolean isValidHumidityValue(int value) {
        return value >= MIN_HUMIDITY && value <= MAX_HUMIDITY;
    }

    public boolean canSetHumidityValue() {
        return isOperable() && uiWorkModeStatus == DehUiWorkModeEnum.Manual;
    }

    public boolean canIncreaseHumidity() {
        // With humidity at 80 this is false, so the screen cannot step above the range.
        return canSetHumidityValue() && humidity < MAX_HUMIDITY;
    }

    public boolean canDecreaseHumidity() {
        // With humidity at 30 this is false, so the screen cannot step below the range.
        return canSetHumidityValue() && humidity > MIN_HUMIDITY;
    }

    public void setHumidityValue(ICommandArgs callback, int value) {
        // Sends the value as given; isValidHumidityValue is the range check available to callers.
        send(callback, HUMIDITY, value);
    }

    public boolean canSetWorkMode(DehUiWorkModeEnum mode) {
        // Every mode except Heat is allowed; Heat needs hasHeatFunction.
        return isOperable() && (mode != DehUiWorkModeEnum.Heat || hasHeatFunction());
    }

    public void setWorkMode(ICommandArgs callback, DehUiWorkModeEnum mode) {
        // The ordinal is the t_work_mode value, for example Continuous sends 2.
        send(callback, WORK_MODE, mode.ordinal());
    }

    public boolean canSetFanSpeed(DehFanSpeedEnum speed) {
        // AUTO is offered only when hasAutoFan; LOW, MEDIUM and HIGH always are.
        return isOperable() && (speed != DehFanSpeedEnum.AUTO || hasAutoFan());
    }

    public void setFanSpeed(ICommandArgs callback, DehFanSpeedEnum speed) {
        // The ordinal is the t_fan_speed value, for example AUTO sends 3.
        send(callback, FAN_SPEED, speed.ordinal());
    }

    public boolean canSetIonizer() {
        return isOperable();
    }

    public void setIonizer(ICommandArgs callback, boolean on) {
        send(callback, IONIZER, bit(on));
    }

    public boolean canSetPump() {
        return isOperable();
    }

    public void setPump(ICommandArgs callback, boolean on) {
        send(callback, PUMP, bit(on));
    }

    /** Writes the scene value to t_schedules_start and its settings to their own properties. */
    @Override
    public void setMultiValue(ICommandArgs callback, int combined) {
        // Unpacks the combined scene number into mode, fan, Fahrenheit temperature and humidity.
        DehSceneProperties p = DehCombinedProperty.Convert(combined);
        // Sends name-value pairs, starting with the raw combined number. If the scene humidity is
        // outside 30-80, for example 0, the current humidity, say 50, is sent instead.
        send(callback, SCENE_START, combined, WORK_MODE, p.workMode.ordinal(), FAN_SPEED, p.fanSpeed.ordinal(),
                TEMPERATURE, sceneTemperature(p.fahrenheitTemperature),
                HUMIDITY, isValidHumidityValue(p.humidity) ? p.humidity : humidity);
    }
}
