/*
 * States of a split unit; FaultShield marks a fault while on.
 */
package com.mitenia.accontrol.hisense.statemachine.sac.enumeration;

public enum SacStateMachineEnum {
    OffLine, PowerOff, FaultShield, FanOnly, Cool, Heat, Dry, Auto
}
