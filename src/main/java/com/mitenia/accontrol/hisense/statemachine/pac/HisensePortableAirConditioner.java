/*
 * Holds a portable air conditioner's last-read mode, fan and vertical swing, and turns screen
 * actions into property writes. readProperties refills these three fields from their properties,
 * and getState and the can* checks read them. Each set* method sends a property by name with an
 * enum ordinal, so reordering an enum changes what the unit receives. The set* methods do not
 * consult the can* checks themselves.
 */
package com.mitenia.accontrol.hisense.statemachine.pac;

import com.mitenia.accontrol.hisense.common.HisenseDeviceSimpleFactory;
import com.mitenia.accontrol.hisense.customscene.pac.PacCombinedProperty;
import com.mitenia.accontrol.hisense.customscene.pac.PacSceneProperties;
import com.mitenia.accontrol.hisense.statemachine.AirFlowEnum;
import com.mitenia.accontrol.hisense.statemachine.HisenseUiDevice;
import com.mitenia.accontrol.hisense.statemachine.pac.enumeration.PacFanSpeedEnum;
import com.mitenia.accontrol.hisense.statemachine.pac.enumeration.PacStateMachineEnum;
import com.mitenia.accontrol.hisense.statemachine.pac.enumeration.PacWorkModeEnum;
import com.mitenia.accontrol.hisense.util.TemperatureUnit;
import com.mitenia.accontrol.libwrapper.statemachine.ICommandArgs;
import com.mitenia.aylasdk.AylaDevice;

import static com.mitenia.accontrol.hisense.statemachine.pac.PacPropertyKeys.*;

/**
 * A portable air conditioner: work mode, fan and vertical air flow; faults are in errorRecorder.
 */
public class HisensePortableAirConditioner extends HisenseUiDevice<PacStateMachineEnum> {
    public PacWorkModeEnum workModeStatus = PacWorkModeEnum.AUTO;
    public PacFanSpeedEnum fanSpeedStatus = PacFanSpeedEnum.AUTO;
    public AirFlowEnum verticalAirFlowStatus = AirFlowEnum.OFF;

    public HisensePortableAirConditioner(TemperatureUnit unit, int min, int max, AylaDevice aylaDevice) {
        super(unit, min, max, aylaDevice);
    }

    @Override
    protected void readProperties() {
        // Each field is chosen from its enum's constants by the property's raw value through pick.
        workModeStatus = pick(PacWorkModeEnum.values(), value(WORK_MODE));
        fanSpeedStatus = pick(PacFanSpeedEnum.values(), value(FAN_SPEED));
        verticalAirFlowStatus = pick(AirFlowEnum.values(), value(VERTICAL_AIR_FLOW));
    }

    @Override
    public PacStateMachineEnum getState() {
        // Offline is checked first, so it wins over the last-read power and mode.
        if (!isOnline()) {
            return PacStateMachineEnum.OffLine;
        }
        return HisenseDeviceSimpleFactory.getPacStateEnumFromValue(powerStatus, workModeStatus);
    }

    @Override
    public boolean canSetTemperature() {
        // Temperature is settable only in COLD or HEAT; AUTO, DRY and FAN hide it.
        return isOperable() && (workModeStatus == PacWorkModeEnum.COLD || workModeStatus == PacWorkModeEnum.HEAT);
    }

    public boolean canSetWorkMode(PacWorkModeEnum mode) {
        // Every mode except HEAT is allowed; HEAT needs hasHeatFunction.
        return isOperable() && (mode != PacWorkModeEnum.HEAT || hasHeatFunction());
    }

    public void setWorkMode(ICommandArgs callback, PacWorkModeEnum mode) {
        // The ordinal is the t_work_mode value, for example DRY sends 3.
        send(callback, WORK_MODE, mode.ordinal());
    }

    /** The fan speed is fixed while drying. */
    public boolean canSetFanSpeed() {
        return isOperable() && workModeStatus != PacWorkModeEnum.DRY;
    }

    public void setFanSpeed(ICommandArgs callback, PacFanSpeedEnum speed) {
        send(callback, FAN_SPEED, speed.ordinal());
    }

    public boolean canSetAirFlow() {
        return isOperable();
    }

    public void setAirFlow(ICommandArgs callback, AirFlowEnum vertical) {
        send(callback, VERTICAL_AIR_FLOW, vertical.ordinal());
    }

    /** Writes the scene value to t_ydkt_start and its settings to their own properties. */
    @Override
    public void setMultiValue(ICommandArgs callback, int combined) {
        PacSceneProperties p = PacCombinedProperty.Convert(combined);
        // Sends the raw combined number to SCENE_START, then mode, fan, the scene's Fahrenheit
        // temperature through sceneTemperature, and vertical swing.
        send(callback, SCENE_START, combined, WORK_MODE, p.workMode.ordinal(), FAN_SPEED, p.fanSpeed.ordinal(),
                TEMPERATURE, sceneTemperature(p.fahrenheitTemperature), VERTICAL_AIR_FLOW, p.verticalAirFlow.ordinal());
    }
}
