/*
 * Air flow switch: ordinal 0 is OFF and 1 is ON, as packed into scene bits.
 */
package com.mitenia.accontrol.hisense.statemachine;

public enum AirFlowEnum {
    OFF, ON
}
