package com.mitenia.accontrol.hisense;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitenia.accontrol.hisense.activity.HomeActivity;
import com.mitenia.accontrol.libwrapper.util.SharedPrefsHelper;
import com.mitenia.aylasdk.AylaDevice;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

/** Test fixture for the controller screens: Home, a row tap, the option rows. */
public class Controllers {
    /** A fresh cloud and ann's Home with these units. */
    public static ActivityController<HomeActivity> home(String... units) {
        Cloud.reset();
        Cloud.account("ann@example.com", "secret12");
        return signedIn("ann@example.com", units);
    }

    /** user signed in with these units, and Home after its refresh. */
    public static ActivityController<HomeActivity> signedIn(String user, String... units) {
        new SharedPrefsHelper("aylaLoginPrefs").putString("username", user);
        Cloud.signIn(user, "secret12");
        for (String unit : units) Cloud.register(unit);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        after(3000);
        return home;
    }

    /** The device names in Home's list, each followed by ';'. */
    public static String rows(HomeActivity home) {
        String names = "";
        for (int i = 0; i < ((ListView) home.findViewById(R.id.lst_devices)).getCount(); i++) {
            names += ((TextView) row(home, i).findViewById(R.id.tv_device_name)).getText() + ";";
        }
        return names;
    }

    private static View row(HomeActivity home, int i) {
        ListView list = home.findViewById(R.id.lst_devices);
        return ((ViewGroup) list.getAdapter().getView(i, null, list)).getChildAt(0);
    }

    /** Taps the row named name; Home pauses and the controller it started opens. */
    public static <T extends Activity> ActivityController<T> tap(ActivityController<HomeActivity> home, String name, Class<T> cls) {
        row(home.get(), Arrays.asList(rows(home.get()).split(";")).indexOf(name)).performClick();
        home.pause();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    public static CheckedTextView option(Activity controller, int group, int child) {
        ExpandableListView list = controller.findViewById(R.id.exp_more_operations);
        return (CheckedTextView) list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    /** Taps an option row and lets its command reach the cloud. */
    public static void choose(Activity controller, int group, int child) {
        option(controller, group, child).performClick();
        Cloud.idle();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Cloud.idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void after(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Sets a property as the unit itself would. */
    public static void inCloud(AylaDevice device, String property, int value) {
        device.getProperty(property).createDatapoint(value, null, null, null);
        Cloud.idle();
    }
}
