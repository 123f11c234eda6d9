/*
 * Exercises the Home screen end to end under Robolectric: adding a unit from a Wi-Fi scan,
 * swipe-deleting owned and shared units, logging out, exiting with back, surviving recreation and
 * notification launches, and caching the session's authorization. Each test starts from a reset
 * cloud holding ann's account and her saved username. openHome signs her in before Home is built,
 * so its first refresh finds the session. After each user action the tests idle the cloud before
 * asserting. Once Home finishes, they check which activity, if any, it started next.
 */
package com.mitenia.accontrol.hisense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.mitenia.accontrol.hisense.activity.BindDeviceSelectDeviceSsidActivity;
import com.mitenia.accontrol.hisense.activity.HomeActivity;
import com.mitenia.accontrol.hisense.activity.LaunchActivity;
import com.mitenia.accontrol.hisense.activity.SignInActivity;
import com.mitenia.accontrol.hisense.common.HisenseDeviceManager;
import com.mitenia.accontrol.hisense.common.HisenseSessionManager;
import com.mitenia.accontrol.hisense.view.RefreshListView;
import com.mitenia.accontrol.libwrapper.util.SharedPrefsHelper;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaSessionManager;
import com.mitenia.aylasdk.AylaShare;
import com.mitenia.aylasdk.MiteNia;
import com.mitenia.aylasdk.auth.CachedAuthProvider;
import com.mitenia.aylasdk.auth.UsernameAuthProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    ActivityController<HomeActivity> home;
    /**
     * Home's device list, kept so helpers can count rows and trigger its swipe menu.
     */
    RefreshListView list;

    @Before
    public void freshCloud() {
        Cloud.reset();
        // The username is stored in the login preferences before Home is built in any test.
        new SharedPrefsHelper("aylaLoginPrefs").putString("username", "ann@example.com");
        Cloud.account("ann@example.com", "secret12");
    }

    void openHome() {
        Cloud.signIn("ann@example.com", "secret12");
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        Cloud.idle();
        list = home.get().findViewById(R.id.lst_devices);
    }

    /** Swipes row 0 away and confirms: the unit leaves the list and the user's devices. */
    void swipeDelete() {
        // Runs menu item 0 on row 0 and confirms the dialog. The success toast, an empty adapter
        // and an empty SDK device list then show the unit was unbound both on screen and in the
        // session.
        list.performMenuItemClick(0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Cloud.idle();
        assertEquals(home.get().getString(R.string.unbind_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(HisenseDeviceManager.getInstance().getDeviceManager().getDevices().isEmpty());
    }

    @Test
    public void unitAddedFromTheScanShowsAndSwipeDeleteUnregistersIt() {
        // A single scan result whose SSID is the split unit's name makes it the only SSID the bind
        // screen offers.
        ScanResult scan = new ScanResult();
        scan.SSID = Cloud.SAC;
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Collections.singletonList(scan));
        openHome();

        home.get().findViewById(R.id.img_add_device).performClick();
        // Pausing Home mirrors it going to the background while the bind screen is in front.
        home.pause();
        BindDeviceSelectDeviceSsidActivity bind = Cloud.open(home.get(), BindDeviceSelectDeviceSsidActivity.class);
        ListView ssids = bind.findViewById(R.id.lst_ssid);
        assertEquals(Cloud.SAC, ssids.getAdapter().getItem(0));
        // Picking SSID 0 adds the unit, toasts its name and finishes the bind screen.
        ssids.performItemClick(null, 0, 0);
        Cloud.idle();
        assertEquals("Split AC was added.", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
        // After resuming, two seconds of main-looper time let Home's refresh show the new row.
        home.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        ListAdapter rows = list.getAdapter();
        assertEquals(1, rows.getCount());
        assertEquals("Split AC", ((TextView) rows.getView(0, null, list).findViewById(R.id.tv_device_name)).getText().toString());

        swipeDelete();
    }

    @Test
    public void swipeDeleteOfASharedUnitDeletesTheReceivedShare() {
        Cloud.account("bob@example.com", "secret12");
        // Bob signs in under his own session name, registers the split unit and shares it with ann
        // from the registration callback. Ann's Home then shows one unit she does not own.
        MiteNia.sharedInstance().getLoginManager().signIn(new UsernameAuthProvider("bob@example.com", "secret12"), "bob", null, null);
        Cloud.idle();
        final AylaSessionManager bob = MiteNia.sharedInstance().getSessionManager("bob");
        bob.getDeviceManager().registerDevice(Cloud.SAC, new Response.Listener<AylaDevice>() {
            @Override
            public void onResponse(AylaDevice device) {
                bob.createShare(new AylaShare("ann@example.com", device.getDsn()), null, null);
            }
        }, null);
        Cloud.idle();
        openHome();
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(HisenseDeviceManager.getInstance().getUiDeviceList().get(0).getAylaDevice().amOwner());

        // Deleting a shared unit on ann's side must leave it with bob, who still has one device.
        swipeDelete();
        assertEquals(1, bob.getDeviceManager().getDevices().size());
    }

    @Test
    public void logOutAsksThenClosesTheSessionAndOpensSignIn() {
        openHome();
        // The top-right button asks for confirmation first. Confirming must drop the session named
        // by HisenseSessionManager and open SignIn with logout set to true.
        home.get().findViewById(R.id.top_right_button).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.get().getString(R.string.sure_to_logout), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Cloud.idle();
        assertNull(MiteNia.sharedInstance().getSessionManager(HisenseSessionManager.getInstance().getSessionName()));
        assertTrue(Cloud.open(home.get(), SignInActivity.class).getIntent().getBooleanExtra("logout", false));
        assertTrue(home.get().isFinishing());
        // Destroying the finished Home must not start anything further.
        home.pause().stop().destroy();
        assertNull(shadowOf(home.get()).getNextStartedActivity());
    }

    @Test
    public void backTwiceClosesTheSessionAndExitsWithoutASignInScreen() {
        openHome();
        // Two back presses close the session and finish Home, and unlike log-out no sign-in screen
        // follows.
        home.get().onBackPressed();
        home.get().onBackPressed();
        Cloud.idle();
        assertNull(MiteNia.sharedInstance().getSessionManager(HisenseSessionManager.getInstance().getSessionName()));
        assertTrue(home.get().isFinishing());
        home.pause().stop().destroy();
        assertNull(shadowOf(home.get()).getNextStartedActivity());
    }

    @Test
    public void rotatingHomeOrOpeningItFromANotificationKeepsTheSession() {
        openHome();
        // Recreation, as on rotation, must keep the session and leave Home running.
        home.recreate();
        Cloud.idle();
        assertNotNull(HisenseDeviceManager.getInstance().getSessionManager());
        assertFalse(home.get().isFinishing());
        // A Home launched with fromNotification finishes during create. Destroying it must not end
        // the session, and the activity it starts is LaunchActivity.
        ActivityController<HomeActivity> redirect = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("fromNotification", true)).create();
        assertTrue(redirect.get().isFinishing());
        redirect.destroy();
        Cloud.idle();
        assertNotNull(HisenseDeviceManager.getInstance().getSessionManager());
        assertFalse(Cloud.open(redirect.get(), LaunchActivity.class).isFinishing());
    }

    @Test
    public void homeCachesTheSessionsRefreshedAuthorization() {
        openHome();
        // Changing the password refreshes the session's authorization. A second session named
        // trigger, signed in from the cached provider, must then succeed with no error, so the
        // cache must hold the authorization as it stood after the change.
        HisenseDeviceManager.getInstance().getSessionManager().updatePassword("secret12", "newpass1", null, null);
        Cloud.idle();
        MiteNia.sharedInstance().getLoginManager().signIn(CachedAuthProvider.getCachedProvider(RuntimeEnvironment.getApplication()),
                "trigger", null, Cloud.KEEP);
        Cloud.idle();
        assertNull(Cloud.lastError);
        assertTrue(MiteNia.sharedInstance().getSessionManager("trigger") != null);
    }
}
