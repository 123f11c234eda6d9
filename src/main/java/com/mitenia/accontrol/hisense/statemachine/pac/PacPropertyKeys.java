package com.mitenia.accontrol.hisense.statemachine.pac;

/**
 * Property names of a portable unit; the common ones are in HisenseUiDevice.
 */
public class PacPropertyKeys {
    public static final String VERTICAL_AIR_FLOW = "t_swing_updown", SCENE_START = "t_ydkt_start";

    public static String[] ManagedPropertyNames = {"t_power", "t_work_mode", "t_temp", "t_fan_speed", "f_temp_in",
            "f_fault", "f_e_push", VERTICAL_AIR_FLOW, SCENE_START};
}
