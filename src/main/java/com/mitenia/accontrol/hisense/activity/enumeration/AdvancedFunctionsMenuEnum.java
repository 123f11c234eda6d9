/*
 * Lists the advanced-function entries that a settings menu can offer, from economy to pump.
 */
package com.mitenia.accontrol.hisense.activity.enumeration;

public enum AdvancedFunctionsMenuEnum {

    ECONOMY,
    DOUBLE_FREQUENCY,
    QUIET_MODE,
    DIMMER,
    EIGHT_HEAT,
    FAST_COOL_HEAT,
    SHARE, //第三方共享
    IONIZER,
    PUMP,
}
