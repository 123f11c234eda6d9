package com.mitenia.accontrol.hisense.statemachine.deh.enumeration;

/** Ordinal = value of t_fan_speed; AUTO only on units with an auto fan. */
public enum DehFanSpeedEnum {
    LOW, MEDIUM, HIGH, AUTO
}
