/*
 * States getState reports for a portable unit; OffLine when not online.
 */
package com.mitenia.accontrol.hisense.statemachine.pac.enumeration;

public enum PacStateMachineEnum {
    OffLine, PowerOff, Cool, Heat, FanOnly, Dry, Auto
}
