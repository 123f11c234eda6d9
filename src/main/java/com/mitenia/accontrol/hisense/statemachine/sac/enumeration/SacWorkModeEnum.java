package com.mitenia.accontrol.hisense.statemachine.sac.enumeration;

/** Ordinal = value of t_work_mode. */
public enum SacWorkModeEnum {
    AUTO, COOL, HEAT, DRY, FAN
}
