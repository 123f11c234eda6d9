package com.mitenia.accontrol.hisense.statemachine.deh;

/**
 * Property names of a dehumidifier; the common ones are in HisenseUiDevice.
 */
public class DehPropertyKeys {
    public static final String HUMIDITY = "t_humidity", ENV_HUMIDITY = "f_humidity", IONIZER = "t_ionizer",
            PUMP = "t_pump", SCENE_START = "t_schedules_start";

    public static String[] ManagedPropertyNames = {"t_power", "t_work_mode", "t_temp", "t_fan_speed", "f_temp_in",
            "f_fault", "f_e_push", HUMIDITY, ENV_HUMIDITY, IONIZER, PUMP, SCENE_START};
}
