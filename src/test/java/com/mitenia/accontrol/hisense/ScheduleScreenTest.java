/*
 * Tests the split unit's schedule screen and the geofence handling behind location schedules.
 * Before each test the owner account is signed in, a split unit is registered, and it becomes the
 * current device, so every screen opened here acts on that unit. Time schedules are checked
 * through the toast each save attempt leaves, then read back from the cloud and edited. Location
 * schedules are read back from the local geofence database. A built geofence transition intent is
 * fed to the transition service, which must write each matching unit's stored value to the cloud.
 */
package com.mitenia.accontrol.hisense;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TimePicker;

import com.mitenia.accontrol.hisense.activity.DeviceControllerSacActivity;
import com.mitenia.accontrol.hisense.activity.SetScheduleActivitySac;
import com.mitenia.accontrol.hisense.activity.SignInActivity;
import com.mitenia.accontrol.hisense.common.Constants;
import com.mitenia.accontrol.hisense.common.HisenseDeviceManager;
import com.mitenia.accontrol.hisense.controller.schedule.TimeScheduleManager;
import com.mitenia.accontrol.hisense.geofencing.GeoFenceDbHandler;
import com.mitenia.accontrol.hisense.geofencing.GeofenceTrasitionIntentService;
import com.mitenia.accontrol.hisense.geofencing.SimpleGeofence;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaSchedule;
import com.google.android.gms.location.Geofence;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScheduleScreenTest {
    /**
     * The application context, used to open screens, read string resources and open the geofence
     * database.
     */
    Context app = RuntimeEnvironment.getApplication();
    AylaDevice sac;

    @Before
    public void signInWithASplitUnit() {
        Cloud.annSignedIn();
        sac = Cloud.register(Cloud.SAC);
        // The current DSN is set only after the bound listener has had a Cloud.idle call to pick
        // up the registered unit.
        HisenseDeviceManager.getInstance().bindDeviceListListener();
        Cloud.idle();
        HisenseDeviceManager.getInstance().setCurrentDeviceDsn(sac.getDsn());
    }

    /**
     * setClass points the given intent at the schedule screen and returns that same intent, so
     * callers only supply extras; setup() then runs the screen through create, start and resume.
     */
    SetScheduleActivitySac open(Intent intent) {
        return Robolectric.buildActivity(SetScheduleActivitySac.class, intent.setClass(app, SetScheduleActivitySac.class)).setup().get();
    }

    /**
     * Both pickers are set to whole hours with minute 0, so for example 8 and 18 are stored as
     * 08:00:00 and 18:00:00.
     */
    static void times(SetScheduleActivitySac screen, int startHour, int endHour) {
        ((TimePicker) screen.findViewById(R.id.tp_start_time)).setHour(startHour);
        ((TimePicker) screen.findViewById(R.id.tp_start_time)).setMinute(0);
        ((TimePicker) screen.findViewById(R.id.tp_end_time)).setHour(endHour);
        ((TimePicker) screen.findViewById(R.id.tp_end_time)).setMinute(0);
    }

    /**
     * Only the latest toast is compared, so each attempt must raise a toast of its own or the
     * check sees an older one.
     */
    void save(SetScheduleActivitySac screen, int expectedToast) {
        screen.findViewById(R.id.btn_save).performClick();
        Cloud.idle();
        assertEquals(app.getString(expectedToast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void timeScheduleNeedsAWeekdayAndTwoTimesThenLandsInTheCloudAndCanBeEdited() {
        // The weekday check comes before the time check: with equal times and no weekday, the
        // weekday message is the one shown.
        SetScheduleActivitySac screen = open(new Intent().putExtra("update", false));
        times(screen, 8, 8);
        save(screen, R.string.msg_schedule_need_select_weekday);
        // Ticking weekday box 2 is what makes the saved days array exactly {2}.
        screen.findViewById(R.id.cb_weekday_2).performClick();
        save(screen, R.string.msg_schedule_start_end_time_cant_be_same);
        times(screen, 8, 18);
        save(screen, R.string.set_schedule_success);
        assertTrue(screen.isFinishing());

        // The schedules are fetched again so the assertions read what the cloud stored rather than
        // what the screen still holds.
        TimeScheduleManager.getInstance().fetchSchedules(sac, ScenesAndSchedulesTest.NOTHING);
        Cloud.idle();
        AylaSchedule saved = TimeScheduleManager.getInstance().getUsedScheduleByIndex(sac.getDsn(), 0);
        assertEquals("08:00:00", saved.getStartTimeEachDay());
        assertEquals("18:00:00", saved.getEndTimeEachDay());
        assertArrayEquals(new int[]{2}, saved.getDaysOfWeek());

        // An edit screen needs the update flag, the DSN, the schedule's start value under
        // "combined" and its index among the used schedules.
        screen = open(new Intent().putExtra("update", true).putExtra("dsn", sac.getDsn())
                .putExtra("combined", saved.getStartValue()).putExtra("used_schedule_index", 0));
        assertTrue(((android.widget.CheckBox) screen.findViewById(R.id.cb_weekday_2)).isChecked());
        times(screen, 9, 18);
        save(screen, R.string.set_schedule_success);
        TimeScheduleManager.getInstance().fetchSchedules(sac, ScenesAndSchedulesTest.NOTHING);
        Cloud.idle();
        // The edited schedule replaces the first one, so there is still a single used schedule and
        // only its start time has moved to 9:00.
        assertEquals(1, TimeScheduleManager.getInstance().getUsedSchedules(sac.getDsn()).size());
        assertEquals("09:00:00", TimeScheduleManager.getInstance().getUsedScheduleByIndex(sac.getDsn(), 0).getStartTimeEachDay());
    }

    @Test
    public void locationScheduleNeedsAPlaceAndARadiusThenIsStored() {
        // The location tab reads the last known GPS position, so permission is granted and a fix
        // at 48.85, 2.35 is planted before the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.85);
        here.setLongitude(2.35);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        SetScheduleActivitySac screen = open(new Intent().putExtra("update", false));
        screen.findViewById(R.id.btn_location_tab).performClick();
        // Saving with no place picked shows the set-location message, and it still does after only
        // the place is set, because no radius has been chosen yet.
        save(screen, R.string.titleOfSetLocation);
        screen.findViewById(R.id.btn_set_location).performClick();
        save(screen, R.string.titleOfSetLocation);
        screen.findViewById(R.id.btn_choose_distance).performClick();
        // The third distance choice (index 2) must give the 500 m radius asserted below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Cloud.idle();
        screen.findViewById(R.id.btn_save).performClick();
        assertTrue(screen.isFinishing());

        // Location schedules live in the local database under the key "hisense_" plus the unit's
        // DSN, not in the cloud.
        List<SimpleGeofence> stored = new GeoFenceDbHandler(app).getGeofences("hisense_" + sac.getDsn());
        assertEquals(1, stored.size());
        assertEquals(sac.getDsn(), stored.get(0).getDsn());
        assertEquals(500f, stored.get(0).getRadius(), 0);
        assertEquals(48.85, stored.get(0).getLatitude(), 1e-9);
        // The stored value must be non-zero; the enter-transition test relies on it being sent to
        // the unit.
        assertTrue(stored.get(0).getCombinedProperty() != 0);
    }

    @Test
    public void deletingALocationScheduleWithoutPlayServicesSaysNotConnectedAndKeepsIt() {
        // Seeds a 200 m geofence, so the controller's location row reads "Home (200 m)".
        new GeoFenceDbHandler(app).addGeofence(new SimpleGeofence("hisense_" + sac.getDsn(), 1, sac.getDsn(), "Home", 48.85, 2.35, 200f, 1234));
        DeviceControllerSacActivity controller = Robolectric.buildActivity(DeviceControllerSacActivity.class).setup().get();
        Cloud.idle();
        // Row 0 of option group 3 is taken to be that location row; the check near the end of this
        // test confirms its text.
        Controllers.option(controller, 3, 0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Cloud.idle();
        // The test environment provides no Play Services connection, so the delete is refused with
        // the not-connected toast, and both the row and the database entry remain.
        assertEquals(app.getString(R.string.not_connected), ShadowToast.getTextOfLatestToast());
        assertTrue(Controllers.option(controller, 3, 0).getText().toString().startsWith("Home (200 m)"));
        assertEquals(1, new GeoFenceDbHandler(app).getGeofences("hisense_" + sac.getDsn()).size());
    }

    /**
     * The geofence is marshalled into a byte array under the extras that Play Services'
     * GeofencingEvent reads, together with the transition type. The bytes are taken before the
     * parcel is recycled, and the cast depends on the built geofence being Parcelable.
     */
    static Intent transition(int type, String geofenceId) {
        Geofence fence = new Geofence.Builder().setRequestId(geofenceId).setCircularRegion(48.85, 2.35, 200)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(type).build();
        Parcel parcel = Parcel.obtain();
        ((Parcelable) fence).writeToParcel(parcel, 0);
        ArrayList<byte[]> fences = new ArrayList<>();
        fences.add(parcel.marshall());
        parcel.recycle();
        return new Intent().putExtra("com.google.android.location.intent.extra.transition", type)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences);
    }

    @Test
    public void enteringAStoredGeofenceSignsInWithTheCachedLoginAndSendsEachMatchingUnitItsValue() {
        // The sign-in screen is used here so the service can sign in with the login it stored.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        Cloud.type(signIn, R.id.et_email, "ann@example.com");
        Cloud.type(signIn, R.id.et_password, "secret12");
        signIn.findViewById(R.id.btn_signin).performClick();
        Cloud.idle();
        AylaDevice pac = Cloud.register(Cloud.PAC);
        GeoFenceDbHandler db = new GeoFenceDbHandler(app);
        db.addGeofence(new SimpleGeofence("hisense_" + sac.getDsn(), 1, sac.getDsn(), "Home", 48.85, 2.35, 200f, 1234));
        // The portable unit's fence sits 0.0001 degrees from the split unit's, with its own value
        // 4321.
        db.addGeofence(new SimpleGeofence("hisense_" + pac.getDsn(), 2, pac.getDsn(), "Home", 48.8501, 2.3501, 200f, 4321));
        // This static field is set to 0 here, before the service runs, so an earlier test's value
        // cannot carry over.
        Constants.setScheduleTime = 0;

        // An exit from the split unit's fence must leave its property at 0.
        Robolectric.buildIntentService(GeofenceTrasitionIntentService.class,
                transition(Geofence.GEOFENCE_TRANSITION_EXIT, "hisense_" + sac.getDsn())).create().handleIntent();
        Cloud.idle();
        assertEquals(0, Cloud.value(sac, "t_ftkt_start"));

        // The intent names only the split unit's fence, yet both units get their values, each
        // under its own property (t_ftkt_start for the split unit, t_ydkt_start for the portable
        // one).
        Robolectric.buildIntentService(GeofenceTrasitionIntentService.class,
                transition(Geofence.GEOFENCE_TRANSITION_ENTER, "hisense_" + sac.getDsn())).create().handleIntent();
        Cloud.idle();
        assertEquals(1234, Cloud.value(sac, "t_ftkt_start"));
        assertEquals(4321, Cloud.value(pac, "t_ydkt_start"));
    }
}
