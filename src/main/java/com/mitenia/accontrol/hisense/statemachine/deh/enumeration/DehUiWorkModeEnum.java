package com.mitenia.accontrol.hisense.statemachine.deh.enumeration;

/** Ordinal = value of t_work_mode; Heat only on units with an electric heater. */
public enum DehUiWorkModeEnum {
    Auto, Manual, Continuous, Heat
}
