/*
 * Holds a split air conditioner's last-read mode, fan, both swing axes, 8 °C heating and five
 * on/off functions, and turns screen actions into property writes. readProperties refills every
 * field from its property, and getState and the can* checks read them. Each set* method sends a
 * property by name with an enum ordinal or a bit, so enum order is what the unit receives.
 * getState adds a FaultShield case ahead of the factory mapping. The set* methods do not consult
 * the can* checks themselves.
 */
package com.mitenia.accontrol.hisense.statemachine.sac;

import com.mitenia.accontrol.hisense.common.HisenseDeviceSimpleFactory;
import com.mitenia.accontrol.hisense.customscene.sac.SacCombinedProperty;
import com.mitenia.accontrol.hisense.customscene.sac.SacSceneProperties;
import com.mitenia.accontrol.hisense.statemachine.AirFlowEnum;
import com.mitenia.accontrol.hisense.statemachine.EightHeatEnum;
import com.mitenia.accontrol.hisense.statemachine.HisenseUiDevice;
import com.mitenia.accontrol.hisense.statemachine.PowerEnum;
import com.mitenia.accontrol.hisense.statemachine.sac.enumeration.SacFanSpeedEnum;
import com.mitenia.accontrol.hisense.statemachine.sac.enumeration.SacStateMachineEnum;
import com.mitenia.accontrol.hisense.statemachine.sac.enumeration.SacWorkModeEnum;
import com.mitenia.accontrol.hisense.util.TemperatureUnit;
import com.mitenia.accontrol.libwrapper.statemachine.ICommandArgs;
import com.mitenia.aylasdk.AylaDevice;

import static com.mitenia.accontrol.hisense.statemachine.sac.SacPropertyKeys.*;

/**
 * A split air conditioner: work mode, fan, two-axis air flow and the advanced functions.
 */
public class HisenseSplitAirConditioner extends HisenseUiDevice<SacStateMachineEnum> {
    public SacWorkModeEnum workModeStatus = SacWorkModeEnum.AUTO;
    public SacFanSpeedEnum fanSpeedStatus = SacFanSpeedEnum.AUTO;
    public AirFlowEnum verticalAirFlowStatus = AirFlowEnum.OFF;
    public AirFlowEnum horizontalAirFlowStatus = AirFlowEnum.OFF;
    public EightHeatEnum eightHeatStatus = EightHeatEnum.OFF;
    /**
     * Flags for economy, double frequency, quiet, dimmer and fast cool/heat, each true when its
     * property reads nonzero.
     */
    public boolean economyStatus, doubleFrequencyStatus, quietModeStatus, dimmerStatus, fastCoolHeatStatus;

    public HisenseSplitAirConditioner(TemperatureUnit unit, int min, int max, AylaDevice aylaDevice) {
        super(unit, min, max, aylaDevice);
    }

    @Override
    protected void readProperties() {
        // Enum fields are chosen from their constants by the property's raw value through pick.
        // The boolean flags below treat any nonzero value as on.
        workModeStatus = pick(SacWorkModeEnum.values(), value(WORK_MODE));
        fanSpeedStatus = pick(SacFanSpeedEnum.values(), value(FAN_SPEED));
        verticalAirFlowStatus = pick(AirFlowEnum.values(), value(VERTICAL_AIR_FLOW));
        horizontalAirFlowStatus = pick(AirFlowEnum.values(), value(HORIZONTAL_AIR_FLOW));
        eightHeatStatus = pick(EightHeatEnum.values(), value(EIGHT_HEAT));
        economyStatus = value(ECONOMY) != 0;
        doubleFrequencyStatus = value(DOUBLE_FREQUENCY) != 0;
        quietModeStatus = value(QUIET_MODE) != 0;
        dimmerStatus = value(DIMMER) != 0;
        fastCoolHeatStatus = value(FAST_COOL_HEAT) != 0;
    }

    /** A fault while on shields the unit (FaultShield). */
    @Override
    public SacStateMachineEnum getState() {
        // Offline is checked first, then a fault while powered on; only after both does the
        // factory map power and mode.
        if (!isOnline()) {
            return SacStateMachineEnum.OffLine;
        }
        // A fault while the power is off does not shield the unit; it falls through to the factory
        // mapping.
        if (powerStatus == PowerEnum.ON && hasFatalWarnings()) {
            return SacStateMachineEnum.FaultShield;
        }
        return HisenseDeviceSimpleFactory.getSacStateEnumFromValue(powerStatus, workModeStatus);
    }

    /**
     * Shared gate for temperature, economy, double frequency and fast cool/heat: operable and in
     * COOL or HEAT. Changing it changes all four.
     */
    private boolean coolOrHeat() {
        return isOperable() && (workModeStatus == SacWorkModeEnum.COOL || workModeStatus == SacWorkModeEnum.HEAT);
    }

    @Override
    public boolean canSetTemperature() {
        return coolOrHeat();
    }

    public boolean canSetWorkMode(SacWorkModeEnum mode) {
        // Every mode except HEAT is allowed; HEAT needs hasHeatFunction.
        return isOperable() && (mode != SacWorkModeEnum.HEAT || hasHeatFunction());
    }

    public void setWorkMode(ICommandArgs callback, SacWorkModeEnum mode) {
        send(callback, WORK_MODE, mode.ordinal());
    }

    /** The fan speed is fixed while drying. */
    public boolean canSetFanSpeed() {
        // DRY hides the fan control; AUTO, COOL, HEAT and FAN allow it.
        return isOperable() && workModeStatus != SacWorkModeEnum.DRY;
    }

    public void setFanSpeed(ICommandArgs callback, SacFanSpeedEnum speed) {
        send(callback, FAN_SPEED, speed.ordinal());
    }

    public boolean canSetAirFlow() {
        return isOperable();
    }

    public void setAirFlow(ICommandArgs callback, AirFlowEnum vertical, AirFlowEnum horizontal) {
        // Both axes are sent in one call, so callers pass the current value of the axis they are
        // not changing.
        send(callback, VERTICAL_AIR_FLOW, vertical.ordinal(), HORIZONTAL_AIR_FLOW, horizontal.ordinal());
    }

    public boolean canSetEconomy() {
        return coolOrHeat();
    }

    public void setEconomy(ICommandArgs callback, boolean on) {
        send(callback, ECONOMY, bit(on));
    }

    public boolean canSetDoubleFrequency() {
        return coolOrHeat();
    }

    public void setDoubleFrequency(ICommandArgs callback, boolean on) {
        send(callback, DOUBLE_FREQUENCY, bit(on));
    }

    public boolean canSetQuietMode() {
        return isOperable();
    }

    public void setQuietMode(ICommandArgs callback, boolean on) {
        send(callback, QUIET_MODE, bit(on));
    }

    public boolean canSetDimmer() {
        return isOperable();
    }

    public void setDimmer(ICommandArgs callback, boolean on) {
        send(callback, DIMMER, bit(on));
    }

    /** 8 °C heating keeps a room from freezing: heat units only, while off or heating. */
    public boolean canSetEightHeat() {
        // Does not use isOperable: it needs online, no fatal warnings and a heat unit, and it is
        // allowed while powered off or while on in HEAT mode.
        return isOnline() && !hasFatalWarnings() && hasHeatFunction()
                && (powerStatus == PowerEnum.OFF || workModeStatus == SacWorkModeEnum.HEAT);
    }

    public void setEightHeat(ICommandArgs callback, EightHeatEnum status) {
        send(callback, EIGHT_HEAT, status.ordinal());
    }

    public boolean canSetFastCoolHeat() {
        return coolOrHeat();
    }

    public void setFastCoolHeat(ICommandArgs callback, boolean on) {
        send(callback, FAST_COOL_HEAT, bit(on));
    }

    /** Writes the scene value to t_ftkt_start and its settings to their own properties. */
    @Override
    public void setMultiValue(ICommandArgs callback, int combined) {
        SacSceneProperties p = SacCombinedProperty.Convert(combined);
        // Sends the raw combined number to SCENE_START, then mode, fan, the scene's Fahrenheit
        // temperature through sceneTemperature, and both swing axes.
        send(callback, SCENE_START, combined, WORK_MODE, p.workMode.ordinal(), FAN_SPEED, p.fanSpeed.ordinal(),
                TEMPERATURE, sceneTemperature(p.fahrenheitTemperature),
                VERTICAL_AIR_FLOW, p.verticalAirFlow.ordinal(), HORIZONTAL_AIR_FLOW, p.horizontalAirFlow.ordinal());
    }

    /** For example "Up-down" with only the vertical swing on. */
    public static String getSacAirFlowString(AirFlowEnum vertical, AirFlowEnum horizontal) {
        boolean v = vertical == AirFlowEnum.ON, h = horizontal == AirFlowEnum.ON;
        // Both on gives "All", neither on gives "Fixed"; only horizontal on gives "Left-right".
        return v && h ? "All" : v ? "Up-down" : h ? "Left-right" : "Fixed";
    }
}
