/*
 * Unit families; the DeviceTypeEnum variants begin with these same three prefixes.
 */
package com.mitenia.accontrol.hisense.statemachine;

public enum DeviceGeneralType {
    SAC, PAC, DEH
}
