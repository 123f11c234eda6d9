package com.mitenia.accontrol.hisense;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Response;
import com.mitenia.accontrol.hisense.common.HisenseDeviceManager;
import com.mitenia.accontrol.hisense.common.HisenseSessionManager;
import com.mitenia.accontrol.hisense.controller.schedule.TimeScheduleManager;
import com.mitenia.aylasdk.AylaCloud;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaEmailTemplate;
import com.mitenia.aylasdk.AylaUser;
import com.mitenia.aylasdk.MiteNia;
import com.mitenia.aylasdk.auth.UsernameAuthProvider;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;

/** Test fixture: a fresh cloud, accounts made and signed in through the SDK, units registered. */
public class Cloud {
    public static final String SAC = "AC-SAC-1041", PAC = "AC-PAC-561", DEH = "AC-DEH-2111";
    public static AylaError lastError;

    public static void reset() {
        AylaCloud.reset();
        HisenseDeviceManager.getInstance().unbindDeviceListeners();
        HisenseDeviceManager.getInstance().clear();
        TimeScheduleManager.getInstance().clear();
        lastError = null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static final ErrorListener KEEP = new ErrorListener() {
        @Override
        public void onErrorResponse(AylaError error) {
            lastError = error;
        }
    };

    /** Signs up and confirms an account with the code from the outbox. */
    public static void account(String email, String password) {
        AylaUser user = new AylaUser();
        user.setEmail(email);
        user.setPassword(password);
        user.setFirstname("Ann");
        user.setLastname("Lee");
        MiteNia.sharedInstance().getLoginManager().signUp(user, new AylaEmailTemplate(), null, KEEP);
        idle();
        String code = AylaCloud.outbox.get(AylaCloud.outbox.size() - 1).code;
        MiteNia.sharedInstance().getLoginManager().confirmSignUp(code, null, KEEP);
        idle();
    }

    /** Signs in under the app's session name, as the sign-in screen does. */
    public static void signIn(String email, String password) {
        HisenseSessionManager.getInstance().setUsername(email);
        MiteNia.sharedInstance().getLoginManager().signIn(new UsernameAuthProvider(email, password),
                HisenseSessionManager.getInstance().getSessionName(), null, KEEP);
        idle();
    }

    public static AylaDevice register(String ssid) {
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

    public static Object value(AylaDevice device, String property) {
        return device.getProperty(property).getValue();
    }
}
