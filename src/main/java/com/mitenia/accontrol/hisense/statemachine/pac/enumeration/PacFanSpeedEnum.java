package com.mitenia.accontrol.hisense.statemachine.pac.enumeration;

/** Ordinal = value of t_fan_speed. */
public enum PacFanSpeedEnum {
    AUTO, LOW, MEDIUM, HIGH
}
