package com.mitenia.accontrol.hisense.statemachine.pac.enumeration;

/** Ordinal = value of t_work_mode. */
public enum PacWorkModeEnum {
    AUTO, COLD, HEAT, DRY, FAN
}
