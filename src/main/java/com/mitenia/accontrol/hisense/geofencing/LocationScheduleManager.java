/*
 * Holds one process-wide list of location schedules. setGeofences or clear replaces the whole
 * list, and each lookup filters it by geofence id.
 */
package com.mitenia.accontrol.hisense.geofencing;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored location schedules loaded for the screens.
 */
public class LocationScheduleManager {

    private static final LocationScheduleManager instance = new LocationScheduleManager();
    private List<SimpleGeofence> geofences = new ArrayList<SimpleGeofence>();

    public static LocationScheduleManager getInstance() {
        return instance;
    }

    public void setGeofences(List<SimpleGeofence> geofences) {
        // Keeps the caller's list itself, not a copy, so later changes to that list show here.
        this.geofences = geofences;
    }

    public void clear() {
        geofences = new ArrayList<SimpleGeofence>();
    }

    /** The loaded geofences with that geofence id. */
    public List<SimpleGeofence> getGeoFenceByGeoFenceId(String id) {
        List<SimpleGeofence> list = new ArrayList<SimpleGeofence>();
        for (SimpleGeofence g : geofences) {
            // A new list is built on each call, in stored order, and it is empty when nothing
            // matches.
            if (g.getGeofenceId().equals(id)) {
                list.add(g);
            }
        }
        return list;
    }
}
