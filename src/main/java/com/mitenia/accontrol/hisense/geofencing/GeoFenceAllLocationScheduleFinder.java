/*
 * Reads every stored location schedule in row-id order and replaces LocationScheduleManager's list
 * with it in one step.
 */
package com.mitenia.accontrol.hisense.geofencing;

import android.content.Context;

/**
 * Loads every stored geofence into LocationScheduleManager.
 */
public class GeoFenceAllLocationScheduleFinder {

    public static void getAllLocationsSchedules(Context context) {
        GeoFenceDbHandler db = new GeoFenceDbHandler(context);
        LocationScheduleManager.getInstance().setGeofences(db.getGeofences());
        db.close();
    }
}
