/*
 * Maps three Play services geofence status codes to fixed English text. The context argument is
 * not used.
 */
package com.mitenia.accontrol.hisense.geofencing;

import android.content.Context;

import com.google.android.gms.location.GeofenceStatusCodes;

/**
 * Text for geofencing error codes.
 */
public class GeofenceErrorMessages {

    public static String getErrorString(Context context, int errorCode) {
        switch (errorCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return "Geofence service is not available now";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return "Your app has registered too many geofences";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return "You have provided too many PendingIntents to the addGeofences() call";
            // Every other code, success codes included, gets this generic text, so the result is
            // never null.
            default:
                return "Unknown error: the Geofence service is not available now";
        }
    }
}
