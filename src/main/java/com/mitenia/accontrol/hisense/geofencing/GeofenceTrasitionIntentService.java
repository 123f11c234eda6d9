/*
 * Handles geofence transition intents on the IntentService worker thread. It signs in with cached
 * credentials, waits for the device manager to be ready, then reads the geofencing event from the
 * saved intent. On an enter transition, outside a 15-second window after a schedule was set, it
 * looks up the stored geofences for each triggering request id. It does the same for other stored
 * geofences at almost the same spot. For each one it finds the device by DSN and writes the
 * geofence's combined property as a datapoint to a model-specific property, with retries on
 * failure. Notifications and toasts report progress.
 */
package com.mitenia.accontrol.hisense.geofencing;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.android.volley.Response;
import com.mitenia.accontrol.hisense.R;
import com.mitenia.accontrol.hisense.common.Constants;
import com.mitenia.accontrol.hisense.common.HisenseSessionManager;
import com.mitenia.accontrol.hisense.util.DisplayToast;
import com.mitenia.aylasdk.AylaDatapoint;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaDeviceManager;
import com.mitenia.aylasdk.AylaDeviceManager.DeviceManagerState;
import com.mitenia.aylasdk.MiteNia;
import com.mitenia.aylasdk.AylaProperty;
import com.mitenia.aylasdk.auth.AylaAuthProvider;
import com.mitenia.aylasdk.auth.AylaAuthorization;
import com.mitenia.aylasdk.auth.CachedAuthProvider;
import com.mitenia.aylasdk.change.ListChange;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GeofenceTrasitionIntentService extends IntentService implements AylaDeviceManager.DeviceManagerListener {

    protected static final String TAG = "GeofenceTrasitionIntentService";
    /**
     * Prefix for every notification title; only the initial value is assigned in this class.
     */
    String enterOrOut = "ENTER:";
    /**
     * Filled by getDevices; handleSimpelGeofence iterates it, so getDevices must run before
     * handleTriggerEvent, as both call sites do.
     */
    private List<AylaDevice> lstAylaDevices;
    /**
     * Kept so the sign-in callback or deviceManagerInitComplete can rebuild the geofencing event
     * after onHandleIntent has returned.
     */
    private Intent triggeredIntent;
    /**
     * Retry counter shared by all devices and geofences this instance handles; it is reset on
     * success or after too many failures.
     */
    private int sendMultiValueCount = 0;
    /**
     * Created with the constructing thread's looper, the main thread for a service, so posted
     * toasts show from the worker thread.
     */
    private Handler handler = new Handler();

    public GeofenceTrasitionIntentService() {
        super("GeofenceTrasitionIntentService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * onHandleIntent runs on a worker thread, so the toast is posted to the main-thread handler
     * instead of being shown directly.
     */
    private void toastMsg(final String msg) {
        handler.post(new DisplayToast(GeofenceTrasitionIntentService.this, msg));
    }

    @SuppressLint("NewApi")
    private void showNotification(String notificationMsg) {
        boolean isAboveOreo = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            isAboveOreo = true;
        }
        NotificationManager mNotificationManager = (NotificationManager) GeofenceTrasitionIntentService.this.getSystemService(NOTIFICATION_SERVICE);
        Random generator = new Random();
        // A random id per call means notifications stack instead of replacing each other.
        int notificationId = generator.nextInt();

        if (isAboveOreo) {
            // On Android O and later, the same random number also names a new channel, so each
            // notification creates its own channel.
            String mChannelId = notificationId + "";
            NotificationChannel notificationChannel = new NotificationChannel(mChannelId
                    , this.getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotificationManager.createNotificationChannel(notificationChannel);
            Notification.Builder notification = new Notification.Builder(this, mChannelId);
            notification.setSmallIcon(R.drawable.user_icon)
                    .setContentTitle(enterOrOut + this.getResources().getString(R.string.app_name))
                    .setContentText(notificationMsg)
                    .setDefaults(Notification.DEFAULT_ALL);
            mNotificationManager.notify(notificationId, notification.build());
        } else {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(GeofenceTrasitionIntentService.this)
                            .setSmallIcon(R.drawable.user_icon)
                            .setContentTitle(enterOrOut + this.getResources().getString(R.string.app_name))
                            .setContentText(notificationMsg)
                            .setDefaults(NotificationCompat.DEFAULT_ALL);

            mNotificationManager.notify(notificationId, mBuilder.build());
        }
    }

    private void viberate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(1000);
        }
    }

    /**
     * Every progress message goes to both a notification and a toast.
     */
    private void uiNotify(String msg) {
        showNotification(msg);
        toastMsg(msg);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        this.triggeredIntent = intent;

        // Signs in afresh for each intent, using the session name from the shared session manager;
        // the work continues in the success callback.
        AylaAuthProvider authProvider = CachedAuthProvider.getCachedProvider(getApplicationContext());
        MiteNia.sharedInstance().getLoginManager().signIn(authProvider, HisenseSessionManager.getInstance().getSessionName(), new Response.Listener<AylaAuthorization>() {
            @Override
            public void onResponse(AylaAuthorization response) {
                AylaDeviceManager deviceManager = MiteNia.sharedInstance().
                        getSessionManager(HisenseSessionManager.getInstance().getSessionName()).getDeviceManager();
                // When the manager is not ready, deviceManagerInitComplete fills the device list
                // and handles the trigger later.
                if (deviceManager.getState() != AylaDeviceManager.DeviceManagerState.Ready) {
                    // The service registers itself, and deviceManagerInitComplete resumes the work
                    // once initialisation finishes.
                    deviceManager.addListener(GeofenceTrasitionIntentService.this);
                } else {
                    getDevices();
                    handleTriggerEvent();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(AylaError error) {
                uiNotify("sign in fail");
            }
        });
    }

    @Override
    public void deviceListChanged(ListChange change) {

    }

    @Override
    public void deviceManagerError(AylaError error) {

    }

    @Override
    public void deviceManagerInitComplete(Map<String, AylaError> errorMap) {
        // Devices are loaded, and the trigger handled, only when an error map is supplied.
        if (errorMap != null) {
            getDevices();
            handleTriggerEvent();
        }
    }

    @Override
    public void deviceManagerInitFailure(AylaError error, DeviceManagerState deviceManagerState) {

    }

    @Override
    public void deviceManagerStateChanged(DeviceManagerState oldState, DeviceManagerState newState) {

    }

    /**
     * If the manager is null, the list keeps its previous value, which may still be null.
     */
    private void getDevices() {
        AylaDeviceManager deviceManager = MiteNia.sharedInstance().getSessionManager(HisenseSessionManager.getInstance().getSessionName()).getDeviceManager();
        if (deviceManager != null) {
            lstAylaDevices = deviceManager.getDevices();
        }
    }

    private void handleTriggerEvent() {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(triggeredIntent);
        // On an event error no geofence is handled and no device is commanded.
        if (geofencingEvent.hasError()) {
            GeofenceErrorMessages.getErrorString(this, geofencingEvent.getErrorCode());
        } else {
            int transitionType = geofencingEvent.getGeofenceTransition();
            // Only ENTER transitions act; exit and dwell transitions are ignored.
            if (transitionType == Geofence.GEOFENCE_TRANSITION_ENTER) {
                // Suppressed within 15000 ms of Constants.setScheduleTime; for example, a schedule
                // set at 100000 and an event at 110000 give 10000, so the event is ignored.
                if ((System.currentTimeMillis() - Constants.setScheduleTime) >= 15000)
                    translateGeofenceEvent(geofencingEvent);
            }
        }
    }

    /**
     * For each triggering geofence, the local database rows with that request id are handled,
     * together with every other stored geofence close enough to each row.
     */
    private void translateGeofenceEvent(GeofencingEvent geofencingEvent) {
        List<Geofence> listTriggeringGeofences = geofencingEvent.getTriggeringGeofences();
        for (Geofence geofence : listTriggeringGeofences) {
            GeoFenceDbHandler db = new GeoFenceDbHandler(this);

            ArrayList<SimpleGeofence> listSimpleGeofence = db.getGeofences(geofence.getRequestId());
            List<SimpleGeofence> lstAll = db.getGeofences();
            if (listSimpleGeofence != null && listSimpleGeofence.size() > 0) {
                for (SimpleGeofence simpleGeofence : listSimpleGeofence) {
                    if (simpleGeofence != null) {
                        handleSimpelGeofence(simpleGeofence);

                        // multiple select set
                        for (SimpleGeofence simpleGeofence2 : lstAll) {
                            // Skips the row itself by geofence id; a geofence near several rows
                            // can still be handled more than once.
                            if (!simpleGeofence2.getGeofenceId().equals(simpleGeofence.getGeofenceId())) {
                                if (isInRange(simpleGeofence, simpleGeofence2)) {
                                    handleSimpelGeofence(simpleGeofence2);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Two geofences match when their radii differ by at most 1 and their plain Euclidean distance
     * in degrees is under 3E-4. For example, 0.0002 latitude and 0.0002 longitude give about
     * 2.83E-4, which matches, while exactly 0.0003 latitude does not, since the test is strict.
     */
    private boolean isInRange(SimpleGeofence baseOn, SimpleGeofence beCompared) {
        boolean result = false;
        float radiusDiff = Math.abs(baseOn.getRadius() - beCompared.getRadius());
        if (radiusDiff > 1) {
            return false;
        }
        double latDiff = Math.pow(baseOn.getLatitude() - beCompared.getLatitude(), 2);
        double lonDiff = Math.pow(baseOn.getLongitude() - beCompared.getLongitude(), 2);
        double distance = Math.sqrt(latDiff + lonDiff);
        if (distance < 3E-4) {
            result = true;
        }
        return result;
    }

    /**
     * Only the first device with an equal DSN is commanded; null entries are skipped, and no match
     * means nothing happens.
     */
    private void handleSimpelGeofence(SimpleGeofence simpleGeofence) {
        String dsn = simpleGeofence.getDsn();
        for (AylaDevice aylaDevice : lstAylaDevices) {
            if (aylaDevice != null) {
                if (aylaDevice.getDsn().equals(dsn)) {
                    uiNotify("find device");
                    handleSetMultiValue(aylaDevice, simpleGeofence);
                    return;
                }
            }
        }
    }

    private void handleSetMultiValue(final AylaDevice aylaDevice, final SimpleGeofence simpleGeofence) {
        uiNotify("sending multi value...for " + aylaDevice.getFriendlyName());
        String oemModel = aylaDevice.getOemModel();
        AylaProperty aylaProperty = null;
        // Same model prefixes as HisenseDeviceDetailProvider; each model family receives the
        // combined value on a different property.
        if (oemModel.startsWith("Smart-1") || oemModel.startsWith("Hisense-1")) {
            aylaProperty = aylaDevice.getProperty("t_ftkt_start");
        } else if (oemModel.startsWith("Smart-56")) {
            aylaProperty = aylaDevice.getProperty("t_ydkt_start");
        } else if (oemModel.startsWith("Smart-21")) {
            aylaProperty = aylaDevice.getProperty("t_schedules_start");
        }
        if (aylaProperty == null) {
            uiNotify("aylaProperty is null");
            return;
        }
        // Offline devices are skipped without any notification.
        if (aylaDevice.getConnectionStatus() != AylaDevice.ConnectionStatus.Offline) {
            aylaProperty.createDatapoint(simpleGeofence.getCombinedProperty(), null, new Response.Listener<AylaDatapoint>() {
                @Override
                public void onResponse(AylaDatapoint response) {
                    sendMultiValueCount = 0;
                    uiNotify("sending command success  for " + aylaDevice.getFriendlyName());
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(AylaError error) {
                    uiNotify("sending command fail for " + aylaDevice.getFriendlyName());
                    // The count starts at 0, and each failure up to 3 increments it and retries;
                    // failures raise it to 1, 2, 3 and 4, and the fifth failure sees 4 > 3, resets
                    // it and stops, giving five attempts in all.
                    if (sendMultiValueCount > 3) {
                        sendMultiValueCount = 0;
                    } else {
                        ++sendMultiValueCount;
                        handleSetMultiValue(aylaDevice, simpleGeofence);
                    }
                }
            });
        }
    }
}
