/*
 * Tests the launch screen's permission request and buttons, the sign-up checks, confirmation by
 * the emailed code, the legal links, and sign-in. Every test starts after Cloud.reset and creates
 * the accounts it needs. Sign-up and sign-in refusals are read from the latest alert dialog's
 * message. The confirmation code is taken from the cloud's outbox.
 */
package com.mitenia.accontrol.hisense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.mitenia.accontrol.hisense.activity.EmailSendActivity;
import com.mitenia.accontrol.hisense.activity.EnterCodeActivity;
import com.mitenia.accontrol.hisense.activity.HomeActivity;
import com.mitenia.accontrol.hisense.activity.LaunchActivity;
import com.mitenia.accontrol.hisense.activity.SignInActivity;
import com.mitenia.accontrol.hisense.activity.SignUpActivity;
import com.mitenia.accontrol.hisense.activity.WebViewActitity;
import com.mitenia.accontrol.hisense.common.HisenseSessionManager;
import com.mitenia.aylasdk.AylaCloud;
import com.mitenia.aylasdk.MiteNia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SignUpAndSignInTest {

    @Before
    public void freshCloud() {
        Cloud.reset();
    }

    /**
     * Both screens report refusals in an alert dialog, so the latest dialog's message is what the
     * tests compare.
     */
    static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * The last name is always "Lee"; only the checked fields vary between calls.
     */
    static void signUp(SignUpActivity s, String first, String email, String password, String confirm) {
        Cloud.type(s, R.id.firstname, first);
        Cloud.type(s, R.id.lastname, "Lee");
        Cloud.type(s, R.id.email, email);
        Cloud.type(s, R.id.password, password);
        Cloud.type(s, R.id.comfirm_password, confirm);
        s.findViewById(R.id.btn_signup).performClick();
        Cloud.idle();
    }

    @Test
    public void launchAsksPermissionsThenBothButtonsLeadOn() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(launch).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // A fresh int array is all zeros, which is PERMISSION_GRANTED for every requested
        // permission.
        launch.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);

        Cloud.withText(launch, "Sign up").performClick();
        Cloud.open(launch, SignUpActivity.class);
        // The launch screen must still be running after the sign-up button, and it only finishes
        // once sign-in is opened.
        Cloud.withText(launch, "Sign in").performClick();
        Cloud.open(launch, SignInActivity.class);
        assertTrue(launch.isFinishing());
    }

    @Test
    public void signUpChecksFieldsThenConfirmsWithTheEmailedCode() {
        SignUpActivity s = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // Checked in turn: a one-letter first name, an email with no dot after "@", and a confirm
        // that differs from the password.
        signUp(s, "A", "ann@example.com", "secret12", "secret12");
        assertEquals(s.getString(R.string.first_name_too_short), alertMessage());
        signUp(s, "Ann", "ann@example", "secret12", "secret12");
        assertEquals(s.getString(R.string.email_invalid), alertMessage());
        signUp(s, "Ann", "ann@example.com", "secret12", "secret13");
        assertEquals(s.getString(R.string.notAssistant), alertMessage());
        // An empty outbox shows that none of the refused attempts sent a code.
        assertTrue(AylaCloud.outbox.isEmpty());

        signUp(s, "Ann", "ann@example.com", "secret12", "secret12");
        EmailSendActivity sent = Cloud.open(s, EmailSendActivity.class);
        assertTrue(((TextView) sent.findViewById(R.id.tv_email_sent)).getText().toString().contains("ann@example.com"));

        sent.findViewById(R.id.btn_enter_code).performClick();
        EnterCodeActivity enter = Cloud.open(sent, EnterCodeActivity.class);
        // The code typed in is the one in the first outbox message, sent by the accepted sign-up.
        Cloud.type(enter, R.id.et_code, AylaCloud.outbox.get(0).code);
        enter.findViewById(R.id.btn_confirm_code).performClick();
        Cloud.idle();
        assertEquals(enter.getString(R.string.account_confirmed), ShadowToast.getTextOfLatestToast());
        Cloud.open(enter, SignInActivity.class);

        // Signing up again with the confirmed address must be refused as already taken.
        SignUpActivity again = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        signUp(again, "Ann", "ann@example.com", "secret12", "secret12");
        assertEquals(s.getString(R.string.email_taken), alertMessage());
    }

    @Test
    public void legalLinksOpenTheirPages() {
        SignUpActivity s = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        TextView text = s.findViewById(R.id.textView_spannableString);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // The three spans must appear in this order, each opening the local asset page of the same
        // name with an .html extension.
        String[] pages = {"Agreement", "Terms", "Policy"};
        assertEquals(pages.length, links.length);
        for (int i = 0; i < links.length; i++) {
            links[i].onClick(text);
            WebView web = Cloud.open(s, WebViewActitity.class).findViewById(R.id.webview);
            assertEquals("file:///android_asset/" + pages[i] + ".html", shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void signInShowsTheCloudsRefusalsThenOpensHomeAndSavesTheLogin() {
        Cloud.account("ann@example.com", "secret12");
        // This account is signed up but never confirmed, which produces the second refusal.
        Cloud.signUp("carl@example.com", "secret12");
        SignInActivity s = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // The expected texts are the cloud's own messages, shown unchanged in the dialog.
        String[][] refused = {{"ann@example.com", "wrong123", "Invalid email or password."},
                {"carl@example.com", "secret12", "You have to confirm your email address before continuing."}};
        for (String[] r : refused) {
            Cloud.type(s, R.id.et_email, r[0]);
            Cloud.type(s, R.id.et_password, r[1]);
            s.findViewById(R.id.btn_signin).performClick();
            Cloud.idle();
            assertEquals(r[2], alertMessage());
        }

        Cloud.type(s, R.id.et_email, "ann@example.com");
        Cloud.type(s, R.id.et_password, "secret12");
        // With "remember" ticked, a successful sign-in must store the user name, the password and
        // the flag in the login prefs.
        s.findViewById(R.id.cb_remember).performClick();
        s.findViewById(R.id.btn_signin).performClick();
        Cloud.idle();
        Cloud.open(s, HomeActivity.class);
        // A session manager must now be registered under the app's session name.
        assertNotNull(MiteNia.sharedInstance().getSessionManager(HisenseSessionManager.getInstance().getSessionName()));
        SharedPreferences prefs = s.getSharedPreferences("aylaLoginPrefs", 0);
        assertEquals("ann@example.com", prefs.getString("username", null));
        assertEquals("secret12", prefs.getString("password", null));
        assertTrue(prefs.getBoolean("remember_password", false));
    }
}
