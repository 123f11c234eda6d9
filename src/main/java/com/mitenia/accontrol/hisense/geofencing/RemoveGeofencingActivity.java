/*
 * Abstract activity base that connects a Google API client for location services. On connection it
 * starts high-accuracy location updates delivered to itself, and it lets subclasses delete a
 * geofence both from platform monitoring and from the local database. Nothing is set up when
 * Google Play Services is unavailable, and removal is refused while the client is not connected.
 */
package com.mitenia.accontrol.hisense.geofencing;

import android.app.PendingIntent;
import android.os.Bundle;
import android.widget.Toast;

import com.mitenia.accontrol.hisense.R;
import com.mitenia.accontrol.hisense.activity.BaseActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

public abstract class RemoveGeofencingActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ResultCallback<Status>, LocationListener {

    protected static final String TAG = "RemoveGeofencingActivity";

    /**
     * Stays null when Play Services is unavailable; onDestroy and removeGeofencesById both check
     * for that.
     */
    protected GoogleApiClient mGoogleApiClient;
    /**
     * Replaced on each removeGeofencesById call, so it only ever holds the id being removed.
     */
    protected List<String> removeGeofenceList;
    SimpleGeofence geofence;
    // Stores the PendingIntent used to request geofence monitoring.
    private PendingIntent mGeofencePendingIntent;
    private LocationRequest mLocationRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An early return here skips building the client, so no location updates start and removal
        // requests show the not-connected toast.
        if (!isGooglePlayServicesAvailable()) {
            return;
        }
        // Empty list for storing geofences.
        removeGeofenceList = new ArrayList<String>();

        // Initially set the PendingIntent used in removeGeofences() to null.
        mGeofencePendingIntent = null;

        buildGoogleApiClient();
    }

    private boolean isGooglePlayServicesAvailable() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        return (resultCode == ConnectionResult.SUCCESS);
    }

    /**
     * connect() is asynchronous; the outcome arrives in onConnected or onConnectionFailed on this
     * activity.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addOnConnectionFailedListener(this)
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onDestroy() {
        if (null != mGoogleApiClient) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Removes one geofence by id; if the client is missing or not connected, a toast is shown and
     * the local row is kept.
     */
    public void removeGeofencesById(String geofenceId) {
        removeGeofenceList = new ArrayList<String>();
        removeGeofenceList.add(geofenceId);
        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
            Toast.makeText(this, getString(R.string.not_connected), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Removal completes asynchronously and reports to onResult, but the database row is
            // deleted right away without waiting for that result.
            PendingResult<Status> result = LocationServices.GeofencingApi.removeGeofences(
                    mGoogleApiClient, removeGeofenceList
            );
            result.setResultCallback(this);

            // Placed after the platform call, so a SecurityException thrown by it also leaves the
            // local row in place.
            GeoFenceDbHandler db = new GeoFenceDbHandler(this);
            db.deleteGeofenceById(geofenceId);
            db.close();
        } catch (SecurityException securityException) {
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // The request must exist before startLocationUpdates, which passes mLocationRequest to the
        // fused provider.
        createLocationRequest();
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        if (mGeofencePendingIntent != null) {
            LocationServices.GeofencingApi.removeGeofences(mGoogleApiClient, mGeofencePendingIntent);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    @Override
    public void onResult(Status status) {
    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        //5 seconds
        mLocationRequest.setInterval(5000);
        //5 seconds
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    protected void startLocationUpdates() {
        // This activity is the listener, so updates continue for as long as the client stays
        // connected, until onDestroy disconnects it.
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, this);
    }
}
