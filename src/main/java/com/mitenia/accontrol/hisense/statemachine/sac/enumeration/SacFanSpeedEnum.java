package com.mitenia.accontrol.hisense.statemachine.sac.enumeration;

/** Ordinal = value of t_fan_speed. */
public enum SacFanSpeedEnum {
    AUTO, LOW, MEDIUM, HIGH
}
