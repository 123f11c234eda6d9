/*
 * Test helpers that run the app against the SDK's test cloud under Robolectric. reset clears the
 * cloud, the app's device and schedule managers, and the geofence and scene tables, so each test
 * starts empty. annSignedIn builds on that by signing up, confirming and signing in one account.
 * Every helper that calls the SDK then idles the main looper, so queued answers have arrived
 * before results are read. SDK errors go to lastError through KEEP instead of failing the test.
 */
package com.mitenia.accontrol.hisense;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.mitenia.accontrol.hisense.common.HisenseDeviceManager;
import com.mitenia.accontrol.hisense.common.HisenseSessionManager;
import com.mitenia.accontrol.hisense.controller.schedule.TimeScheduleManager;
import com.mitenia.accontrol.hisense.db.DatabaseHelper;
import com.mitenia.accontrol.hisense.geofencing.LocationScheduleManager;
import com.mitenia.accontrol.libwrapper.util.SharedPrefsHelper;
import com.mitenia.aylasdk.AylaCloud;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaEmailTemplate;
import com.mitenia.aylasdk.AylaUser;
import com.mitenia.aylasdk.MiteNia;
import com.mitenia.aylasdk.auth.UsernameAuthProvider;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Test fixture: a fresh cloud, accounts made and signed in through the SDK, units registered. */
public class Cloud {
    public static final String SAC = "AC-SAC-1041", PAC = "AC-PAC-561", DEH = "AC-DEH-2111";
    /**
     * Last error reported through KEEP. reset sets it back to null, so a test can tell whether a
     * step failed.
     */
    public static AylaError lastError;

    public static void reset() {
        AylaCloud.reset();
        HisenseDeviceManager.getInstance().unbindDeviceListeners();
        HisenseDeviceManager.getInstance().clear();
        // Keeps a deletion begun in an earlier test from carrying over into the next one.
        HisenseDeviceManager.getInstance().setCurrentDeletingDevice(HisenseDeviceManager.DefaultDeletingDSN);
        TimeScheduleManager.getInstance().clear();
        LocationScheduleManager.getInstance().clear();
        // Clears the geofence and scene tables of the app's database, so rows saved by earlier
        // tests do not show up in later ones.
        SQLiteDatabase db = DatabaseHelper.init(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.delete(DatabaseHelper.TABLE_GEOFENCES, null, null);
        db.delete(DatabaseHelper.TABLE_SCENES, null, null);
        lastError = null;
    }

    public static void idle() {
        // Runs the tasks queued on the main looper now, so posted callbacks have fired when the
        // helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static final ErrorListener KEEP = new ErrorListener() {
        @Override
        public void onErrorResponse(AylaError error) {
            lastError = error;
        }
    };

    /** A fresh cloud with ann's confirmed account, signed in and saved as the login's address. */
    public static void annSignedIn() {
        reset();
        // Stored under the login preferences before signing in, so anything reading them
        // afterwards finds this address.
        new SharedPrefsHelper("aylaLoginPrefs").putString("username", "ann@example.com");
        account("ann@example.com", "secret12");
        signIn("ann@example.com", "secret12");
    }

    /** Signs up and confirms an account with the code from the outbox. */
    public static void account(String email, String password) {
        // signUp returns the emailed code, which confirmSignUp uses at once, so the account is
        // confirmed before signIn runs.
        MiteNia.sharedInstance().getLoginManager().confirmSignUp(signUp(email, password), null, KEEP);
        idle();
    }

    /** Signs up an account, left unconfirmed; returns the emailed code. */
    public static String signUp(String email, String password) {
        AylaUser user = new AylaUser();
        user.setEmail(email);
        user.setPassword(password);
        user.setFirstname("Ann");
        user.setLastname("Lee");
        MiteNia.sharedInstance().getLoginManager().signUp(user, new AylaEmailTemplate(), null, KEEP);
        idle();
        // Takes the code from the newest outbox mail. An empty outbox makes get(size - 1) throw
        // IndexOutOfBoundsException.
        return AylaCloud.outbox.get(AylaCloud.outbox.size() - 1).code;
    }

    /** Signs in under the app's session name, as the sign-in screen does. */
    public static void signIn(String email, String password) {
        // Set first because the session name passed to signIn is read from the session manager.
        HisenseSessionManager.getInstance().setUsername(email);
        MiteNia.sharedInstance().getLoginManager().signIn(new UsernameAuthProvider(email, password),
                HisenseSessionManager.getInstance().getSessionName(), null, KEEP);
        idle();
    }

    public static AylaDevice register(String ssid) {
        // One-slot array so the anonymous listener can store the result. It stays null if
        // registration fails, with the error left in lastError.
        final AylaDevice[] device = new AylaDevice[1];
        HisenseDeviceManager.getInstance().getDeviceManager().registerDevice(ssid, new Response.Listener<AylaDevice>() {
            @Override
            public void onResponse(AylaDevice response) {
                device[0] = response;
            }
        }, KEEP);
        idle();
        return device[0];
    }

    /** Checks that from started screen cls, and opens it from that intent. */
    public static <T extends Activity> T open(Activity from, Class<T> cls) {
        // getNextStartedActivity takes the oldest started intent not yet read, so each call moves
        // past one screen. With none it returns null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible, which gives a fully shown
        // screen.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The view of a screen that shows the text, or null. */
    public static View withText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches ignoring case and inside longer text, so "AC" also finds
        // "Portable AC". The first view in tree order is returned.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    public static Object value(AylaDevice device, String property) {
        return device.getProperty(property).getValue();
    }
}
