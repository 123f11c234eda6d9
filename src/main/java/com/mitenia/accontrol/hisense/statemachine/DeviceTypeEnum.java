package com.mitenia.accontrol.hisense.statemachine;

/**
 * Unit variants, picked from the OEM model by HisenseDeviceSimpleFactory.
 */
public enum DeviceTypeEnum {
    SACColdOnlyOneSleep, SACColdHeatOneSleep, SACColdOnlyFourSleep, SACColdHeatFourSleep,
    PACColdOnly, PACColdHeat,
    DEHNoElectricHeatNoAutoFan, DEHNoElectricHeatHasAutoFan, DEHHasElectricHeatNoAutoFan, DEHHasElectricHeatHasAutoFan
}
