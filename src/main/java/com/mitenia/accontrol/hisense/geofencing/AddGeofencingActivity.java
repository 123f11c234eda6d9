package com.mitenia.accontrol.hisense.geofencing;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.Toast;

import com.mitenia.accontrol.hisense.R;
import com.mitenia.accontrol.hisense.common.Constants;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Base of a screen that adds a location schedule: the place (the phone's position), its radius,
 * and storing and registering the geofence.
 */
public abstract class AddGeofencingActivity extends RemoveGeofencingActivity {

    private static final int[] DISTANCES = {100, 200, 500, 1000};

    protected String locationName;
    protected int radiusInMeter;
    protected double latitude;
    protected double longitude;
    /** The latest position from the location service while its client is connected. */
    private Location lastLocation;

    protected abstract Button getChooseAddressButton();

    protected abstract Button getChooseDistanceButton();

    protected abstract Button getSaveButton();

    protected abstract String getGeoFenceId();

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
    }

    /** Takes the newest known position; names it by its address, or by its coordinates. */
    protected void handleSetLocationOnClicked() {
        Location location = lastLocation;
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (location == null || known.getTime() > location.getTime())) {
                    location = known;
                }
            }
        } catch (SecurityException e) {
            // no location permission: only a position from the location service can be used
        }
        if (location == null) {
            Toast.makeText(this, R.string.sched_location_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        String name = String.format(Locale.US, "%.5f, %.5f", latitude, longitude);
        try {
            List<Address> found = new Geocoder(this).getFromLocation(latitude, longitude, 1);
            if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
                name = found.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            // no address service: keep the coordinates
        }
        setLocationName(name);
    }

    protected void showSelectDistanceDialog() {
        final String[] items = new String[DISTANCES.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = DISTANCES[i] + " m";
        }
        new AlertDialog.Builder(this).setTitle(R.string.sched_choose_distance)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        radiusInMeter = DISTANCES[which];
                        getChooseDistanceButton().setText(items[which]);
                    }
                }).show();
    }

    /**
     * Stores the location schedule (replacing this device's earlier one, as the location service
     * keeps one geofence per id) and registers it when the client is connected.
     */
    protected void saveGeofence(int combined, String dsn, int requestId) {
        SimpleGeofence geofence = new SimpleGeofence(getGeoFenceId(), requestId, dsn, locationName,
                latitude, longitude, radiusInMeter, combined);
        GeoFenceDbHandler db = new GeoFenceDbHandler(this);
        db.deleteGeofenceById(geofence.getGeofenceId());
        db.addGeofence(geofence);
        db.close();
        // The service ignores the entry that registering here reports at once.
        Constants.setScheduleTime = System.currentTimeMillis();
        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
            return;
        }
        GeofencingRequest request = new GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                .addGeofence(geofence.toGeofence()).build();
        PendingIntent intent = PendingIntent.getService(this, 0, new Intent(this, GeofenceTrasitionIntentService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        try {
            LocationServices.GeofencingApi.addGeofences(mGoogleApiClient, request, intent).setResultCallback(this);
        } catch (SecurityException e) {
            Toast.makeText(this, R.string.sched_location_unavailable, Toast.LENGTH_SHORT).show();
        }
    }

    /** Editing: shows this device's stored location schedule. */
    protected void getExtraLocationBundle() {
        GeoFenceDbHandler db = new GeoFenceDbHandler(this);
        List<SimpleGeofence> stored = db.getGeofences(getGeoFenceId());
        db.close();
        if (stored.isEmpty()) {
            return;
        }
        SimpleGeofence geofence = stored.get(0);
        latitude = geofence.getLatitude();
        longitude = geofence.getLongitude();
        radiusInMeter = (int) geofence.getRadius();
        setLocationName(geofence.getName());
        getChooseDistanceButton().setText(radiusInMeter + " m");
    }

    private void setLocationName(String name) {
        locationName = name;
        getChooseAddressButton().setText(name);
    }
}
