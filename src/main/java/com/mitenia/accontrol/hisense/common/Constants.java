package com.mitenia.accontrol.hisense.common;

/**
 * App-wide flags.
 */
public class Constants {
    /** Set when HomeActivity has been created. */
    public static boolean HomeActivityonCreate = false;
    /** Time (ms) a location schedule was last saved; geofence triggers within 15 s of it are ignored. */
    public static long setScheduleTime = 0;
}
