/*
 * Property names the split unit reads and writes, plus the full list it manages.
 */
package com.mitenia.accontrol.hisense.statemachine.sac;

/**
 * Property names of a split unit; the common ones are in HisenseUiDevice.
 */
public class SacPropertyKeys {
    /**
     * The vertical and horizontal swings are separate properties, written together by setAirFlow.
     */
    public static final String VERTICAL_AIR_FLOW = "t_swing_updown", HORIZONTAL_AIR_FLOW = "t_swing_leftright",
            ECONOMY = "t_eco", DOUBLE_FREQUENCY = "t_double_freq", QUIET_MODE = "t_quiet", DIMMER = "t_dimmer",
            EIGHT_HEAT = "t_8heat", FAST_COOL_HEAT = "t_fastcool_heat", SCENE_START = "t_ftkt_start";

    /**
     * Spells out the seven common names first; t_schedules_end has no constant of its own.
     */
    public static String[] ManagedPropertyNames = {"t_power", "t_work_mode", "t_temp", "t_fan_speed", "f_temp_in",
            "f_fault", "f_e_push", VERTICAL_AIR_FLOW, HORIZONTAL_AIR_FLOW, ECONOMY, DOUBLE_FREQUENCY, QUIET_MODE,
            DIMMER, EIGHT_HEAT, FAST_COOL_HEAT, SCENE_START, "t_schedules_end"};
}
