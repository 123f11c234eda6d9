/*
 * Turns an Ayla device into the matching UI wrapper by reading its OEM model string, and maps
 * power and work-mode pairs to state-machine states for each of the three device families.
 * fromAylaDevice classifies the device with getDeviceType, chooses the family with isSac, isPac or
 * isDeh, builds the wrapper with a Fahrenheit range, and runs DeviceSynchronizer once on it. An
 * unknown model or an unsupported mode value throws IllegalArgumentException instead of returning
 * null. getDeviceGeneralType uses the same grouping of detailed types into split, portable and
 * dehumidifier families as the isSac, isPac and isDeh checks.
 */
package com.mitenia.accontrol.hisense.common;

import com.mitenia.accontrol.hisense.device.DeviceSynchronizer;
import com.mitenia.accontrol.hisense.statemachine.DeviceGeneralType;
import com.mitenia.accontrol.hisense.statemachine.DeviceTypeEnum;
import com.mitenia.accontrol.hisense.statemachine.IUiDevice;
import com.mitenia.accontrol.hisense.statemachine.PowerEnum;
import com.mitenia.accontrol.hisense.statemachine.deh.HisenseDehumidifier;
import com.mitenia.accontrol.hisense.statemachine.deh.enumeration.DehStateMachineEnum;
import com.mitenia.accontrol.hisense.statemachine.deh.enumeration.DehUiWorkModeEnum;
import com.mitenia.accontrol.hisense.statemachine.pac.HisensePortableAirConditioner;
import com.mitenia.accontrol.hisense.statemachine.pac.enumeration.PacStateMachineEnum;
import com.mitenia.accontrol.hisense.statemachine.pac.enumeration.PacWorkModeEnum;
import com.mitenia.accontrol.hisense.statemachine.sac.HisenseSplitAirConditioner;
import com.mitenia.accontrol.hisense.statemachine.sac.enumeration.SacStateMachineEnum;
import com.mitenia.accontrol.hisense.statemachine.sac.enumeration.SacWorkModeEnum;
import com.mitenia.accontrol.hisense.util.TemperatureUnit;
import com.mitenia.aylasdk.AylaDevice;

public class HisenseDeviceSimpleFactory {

    final static String MODELTYPE = "";

    /**
     * Split and portable units get a range of 61 to 90 °F, and dehumidifiers 64 to 86 °F. An
     * unknown model throws from getDeviceType before any wrapper is built, so callers such as
     * HisenseDeviceManager.addDevice must catch it.
     */
    public static IUiDevice fromAylaDevice(AylaDevice aylaDevice) {

        IUiDevice uiDevice = null;
        DeviceTypeEnum deviceType = getDeviceType(aylaDevice);

        if (isSac(deviceType)) {
            uiDevice = new HisenseSplitAirConditioner(TemperatureUnit.Fahrenheit, 61, 90, aylaDevice);
        } else if (isPac(deviceType)) {
            uiDevice = new HisensePortableAirConditioner(TemperatureUnit.Fahrenheit, 61, 90, aylaDevice);
        } else if (isDeh(deviceType)) {
            uiDevice = new HisenseDehumidifier(TemperatureUnit.Fahrenheit, 64, 86, aylaDevice);
        } else {
            throw new IllegalArgumentException();
        }
        // Runs DeviceSynchronizer.SyncDevice on the new wrapper, with null as the second argument,
        // before returning it.
        DeviceSynchronizer.SyncDevice(uiDevice,null);
        return uiDevice;
    }

    /**
     * The prefix chooses the family and the suffix chooses the variant. For example, "Smart-1041"
     * starts with "Smart-1" and ends with "41", giving SACColdHeatFourSleep; "Smart-2110" gives
     * DEHHasElectricHeatNoAutoFan. A model that matches a prefix but none of its suffixes falls
     * through to the throw at the end and is not tried against the other families.
     */
    public static DeviceTypeEnum getDeviceType(AylaDevice aylaDevice) {
        String oemModel = aylaDevice.getOemModel();
        if (oemModel.startsWith("Smart-1") || oemModel.startsWith("Hisense-1")) {
            if (oemModel.endsWith("10")) {
                return DeviceTypeEnum.SACColdOnlyOneSleep;
            } else if (oemModel.endsWith("11")) {
                return DeviceTypeEnum.SACColdHeatOneSleep;
            } else if (oemModel.endsWith("40")) {
                return DeviceTypeEnum.SACColdOnlyFourSleep;
            } else if (oemModel.endsWith("41")) {
                return DeviceTypeEnum.SACColdHeatFourSleep;
            }
        } else if (oemModel.startsWith("Smart-56")) {
            // Only the last character is checked, so "Smart-5610" ends with "0" and is classed as
            // PACColdOnly.
            if (oemModel.endsWith("0")) {
                return DeviceTypeEnum.PACColdOnly;
            } else if (oemModel.endsWith("1")) {
                return DeviceTypeEnum.PACColdHeat;
            }
        } else if (oemModel.startsWith("Smart-21")) {
            if (oemModel.endsWith("00")) {
                return DeviceTypeEnum.DEHNoElectricHeatNoAutoFan;
            } else if (oemModel.endsWith("01")) {
                return DeviceTypeEnum.DEHNoElectricHeatHasAutoFan;
            } else if (oemModel.endsWith("10")) {
                return DeviceTypeEnum.DEHHasElectricHeatNoAutoFan;
            } else if (oemModel.endsWith("11")) {
                return DeviceTypeEnum.DEHHasElectricHeatHasAutoFan;
            }
        }
        throw new IllegalArgumentException();
    }

    public static boolean isSac(DeviceTypeEnum deviceType) {
        return (deviceType == DeviceTypeEnum.SACColdOnlyOneSleep ||
                deviceType == DeviceTypeEnum.SACColdOnlyFourSleep ||
                deviceType == DeviceTypeEnum.SACColdHeatOneSleep ||
                deviceType == DeviceTypeEnum.SACColdHeatFourSleep);
    }
    public static boolean isPac(DeviceTypeEnum deviceType) {
        return (deviceType == DeviceTypeEnum.PACColdOnly ||
                deviceType == DeviceTypeEnum.PACColdHeat);
    }
    public static boolean isDeh(DeviceTypeEnum deviceType) {
        return (deviceType == DeviceTypeEnum.DEHNoElectricHeatNoAutoFan ||
                deviceType == DeviceTypeEnum.DEHNoElectricHeatHasAutoFan ||
                deviceType == DeviceTypeEnum.DEHHasElectricHeatNoAutoFan ||
                deviceType == DeviceTypeEnum.DEHHasElectricHeatHasAutoFan);
    }

    /**
     * OFF gives PowerOff without reading the work mode, so the mode may be null in that case. With
     * ON, each of the five modes maps to its own state. Any other power value throws, and a null
     * power value throws NullPointerException at the switch.
     */
    public static SacStateMachineEnum getSacStateEnumFromValue(PowerEnum powerState, SacWorkModeEnum sacWorkMode) {
        SacStateMachineEnum state;

        switch (powerState) {
            case OFF:
                state = SacStateMachineEnum.PowerOff;
                break;
            case ON:
                switch (sacWorkMode) {
                    case AUTO:
                        state = SacStateMachineEnum.Auto;
                        break;
                    case COOL:
                        state = SacStateMachineEnum.Cool;
                        break;
                    case HEAT:
                        state = SacStateMachineEnum.Heat;
                        break;
                    case DRY:
                        state = SacStateMachineEnum.Dry;
                        break;
                    case FAN:
                        state = SacStateMachineEnum.FanOnly;
                        break;
                    default:
                        throw new IllegalArgumentException();
                }
                break;
            default:
                throw new IllegalArgumentException();
        }
        return state;
    }

    /**
     * The portable mode enum names cooling COLD, and this maps it to the Cool state. Otherwise it
     * works like the split mapping, with OFF ignoring the mode.
     */
    public static PacStateMachineEnum getPacStateEnumFromValue(PowerEnum powerStatus, PacWorkModeEnum workMode) {
        PacStateMachineEnum state;
        switch (powerStatus) {
            case OFF:
                state = PacStateMachineEnum.PowerOff;
                break;
            case ON:
                switch (workMode) {
                    case AUTO:
                        state = PacStateMachineEnum.Auto;
                        break;
                    case COLD:
                        state = PacStateMachineEnum.Cool;
                        break;
                    case HEAT:
                        state = PacStateMachineEnum.Heat;
                        break;
                    case DRY:
                        state = PacStateMachineEnum.Dry;
                        break;
                    case FAN:
                        state = PacStateMachineEnum.FanOnly;
                        break;
                    default:
                        throw new IllegalArgumentException();
                }
                break;
            default:
                throw new IllegalArgumentException();
        }
        return state;
    }

    public static DehStateMachineEnum getDehStateEnumFromValue(PowerEnum powerState, DehUiWorkModeEnum dehWorkMode) {
        // This starting value is never returned as it stands: every path below either assigns a
        // state or throws.
        DehStateMachineEnum state = DehStateMachineEnum.AutoDehumidify;
        switch (powerState) {
            case OFF:
                state = DehStateMachineEnum.PowerOff;
                break;
            case ON:
                // The Manual mode maps to NormalDehumidify and Heat maps to ElectricalHeating; any
                // other mode throws.
                switch (dehWorkMode) {
                    case Auto:
                        state = DehStateMachineEnum.AutoDehumidify;
                        break;
                    case Manual:
                        state = DehStateMachineEnum.NormalDehumidify;
                        break;
                    case Continuous:
                        state = DehStateMachineEnum.ContinuousDehumidify;
                        break;
                    case Heat:
                        state = DehStateMachineEnum.ElectricalHeating;
                        break;
                    default:
                        throw new IllegalArgumentException();
                }
                break;
            default:
                throw new IllegalArgumentException();
        }
        return state;
    }

    /**
     * Groups the ten detailed types into three families, using the same grouping as isSac, isPac
     * and isDeh. Any type outside those ten throws.
     */
    public static DeviceGeneralType getDeviceGeneralType(IUiDevice iUiDevice) {
        DeviceTypeEnum deviceTypeEnum = iUiDevice.getDeviceType();
        DeviceGeneralType deviceGeneralType;
        switch (deviceTypeEnum) {
            case SACColdOnlyOneSleep:
            case SACColdOnlyFourSleep:
            case SACColdHeatOneSleep:
            case SACColdHeatFourSleep:
                deviceGeneralType = DeviceGeneralType.SAC;
                break;
            case PACColdOnly:
            case PACColdHeat:
                deviceGeneralType = DeviceGeneralType.PAC;
                break;
            case DEHNoElectricHeatNoAutoFan:
            case DEHNoElectricHeatHasAutoFan:
            case DEHHasElectricHeatNoAutoFan:
            case DEHHasElectricHeatHasAutoFan:
                deviceGeneralType = DeviceGeneralType.DEH;
                break;
            default:
                throw new IllegalArgumentException();
        }
        return deviceGeneralType;
    }
}
