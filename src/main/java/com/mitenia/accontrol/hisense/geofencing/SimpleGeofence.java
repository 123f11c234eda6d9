package com.mitenia.accontrol.hisense.geofencing;

import com.google.android.gms.location.Geofence;

/**
 * A stored location schedule: a circle around a place and the combined value sent to a device on entry.
 * geofenceId ("hisense_" + dsn) is the id registered with the location service; requestId is the save time.
 */
public class SimpleGeofence {

    private final String geofenceId;
    private final int requestId;
    private final String dsn;
    private final String name;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final int combinedProperty;

    public SimpleGeofence(String geofenceId, int requestId, String dsn, String name,
                          double latitude, double longitude, float radius, int combinedProperty) {
        this.geofenceId = geofenceId;
        this.requestId = requestId;
        this.dsn = dsn;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.combinedProperty = combinedProperty;
    }

    public String getGeofenceId() { return geofenceId; }

    public int getRequestId() { return requestId; }

    public String getDsn() { return dsn; }

    public String getName() { return name; }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    public float getRadius() { return radius; }

    public int getCombinedProperty() { return combinedProperty; }

    /** The location-service geofence: enter transitions, never expires. */
    public Geofence toGeofence() {
        return new Geofence.Builder()
                .setRequestId(geofenceId)
                .setCircularRegion(latitude, longitude, radius)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                .build();
    }
}
