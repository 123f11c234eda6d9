/*
 * On/off setting where ordinal 0 is OFF, matching 0 as the property default.
 */
package com.mitenia.accontrol.hisense.statemachine;

public enum EightHeatEnum {
    OFF, ON
}
