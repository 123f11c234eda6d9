/*
 * Tests the settings screen and the screens its rows open, the language switch, logging out, and
 * the password change, all with the owner account signed in by the @Before method. The helpers
 * build a fresh settings screen, tap a list row by position and return the screen that row
 * started. The language helper drives a full switch, including the delayed return to home, and
 * reports which row was checked when the language screen opened. The log-out tests cover two
 * cases: a paused home screen coming back into view, and a log-out answer that arrives while
 * settings is paused.
 */
package com.mitenia.accontrol.hisense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.mitenia.accontrol.hisense.activity.AboutActivity;
import com.mitenia.accontrol.hisense.activity.DiagnosticActivity;
import com.mitenia.accontrol.hisense.activity.HelpTextActivity;
import com.mitenia.accontrol.hisense.activity.HomeActivity;
import com.mitenia.accontrol.hisense.activity.LanguageActivity;
import com.mitenia.accontrol.hisense.activity.ModifyPwdActivity;
import com.mitenia.accontrol.hisense.activity.SettingsActivity;
import com.mitenia.accontrol.hisense.activity.SharedDeviceListActivity;
import com.mitenia.accontrol.hisense.activity.SignInActivity;
import com.mitenia.accontrol.hisense.common.HisenseDeviceManager;
import com.mitenia.accontrol.libwrapper.util.SharedPrefsHelper;
import com.mitenia.aylasdk.AylaShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void signIn() {
        Cloud.annSignedIn();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * setup() takes the screen through create, start and resume, so its lists are filled before
     * any row is tapped.
     */
    static SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Taps a row of a settings list and opens the screen it started. */
    static <T extends Activity> T row(SettingsActivity s, int list, int position, Class<T> screen) {
        ((ListView) s.findViewById(list)).performItemClick(null, position, position);
        return Cloud.open(s, screen);
    }

    @Test
    public void eachRowOpensItsScreenWithItsContent() {
        // A second account, a registered split unit and a share to that account give the
        // diagnostic and shared-devices screens something to show.
        Cloud.account("bob@example.com", "secret12");
        String dsn = Cloud.register(Cloud.SAC).getDsn();
        HisenseDeviceManager.getInstance().getSessionManager().createShare(new AylaShare("bob@example.com", dsn), null, null);
        HisenseDeviceManager.getInstance().bindDeviceListListener();
        Cloud.idle();
        SettingsActivity s = settings();

        // Rows of the first list are diagnostic (0), language (1) and shared devices (2); rows of
        // the second list are help (0), password (1) and about (2).
        String diagnostic = text(row(s, R.id.listview_0, 0, DiagnosticActivity.class), R.id.tv_diagnostic);
        assertEquals("Phone network: connected\nSplit AC (" + dsn + "): Online", diagnostic);
        row(s, R.id.listview_0, 1, LanguageActivity.class);
        ListView shares = row(s, R.id.listview_0, 2, SharedDeviceListActivity.class).findViewById(R.id.lst_shares);
        // The shares list fills only after its screen has opened, so Cloud.idle runs before item 0
        // is read.
        Cloud.idle();
        assertEquals(dsn + " — bob@example.com", shares.getAdapter().getItem(0));

        HelpTextActivity help = row(s, R.id.listview_1, 0, HelpTextActivity.class);
        assertNotNull(Cloud.withText(help, help.getString(R.string.help_text)));
        row(s, R.id.listview_1, 1, ModifyPwdActivity.class);
        AboutActivity about = row(s, R.id.listview_1, 2, AboutActivity.class);
        assertEquals("AC Control", text(about, R.id.tv_app_name));
        assertEquals("Version 1.0", text(about, R.id.tv_version));
    }

    /** Chooses a language row and confirms; returns the row checked when the screen opened. */
    static int chooseLanguage(int position) {
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        ListView languages = language.findViewById(R.id.lv_language);
        int checked = languages.getCheckedItemPosition();
        languages.performItemClick(null, position, position);
        language.findViewById(R.id.top_right_button).performClick();
        // Confirming the switch starts a delayed step, so the main looper is run 4 seconds ahead
        // before home is expected to open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Cloud.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Cloud.open(language, HomeActivity.class);
        return checked;
    }

    @Test
    public void languageSwitchesTheShownStringsToFrenchAndBack() {
        // The first switch finds row 0 checked and picks French, stored under "appLanguage" in the
        // login prefs. The second switch finds row 1 checked, which shows the choice persisted,
        // and picks row 0 to restore the English title.
        assertEquals(0, chooseLanguage(1));
        assertEquals("French", new SharedPrefsHelper("aylaLoginPrefs").getString("appLanguage", ""));
        assertEquals("Paramètres", text(settings(), R.id.title_text));

        assertEquals(1, chooseLanguage(0));
        assertEquals("Settings", text(settings(), R.id.title_text));
    }

    @Test
    public void backFromSignInAfterASettingsLogOutReturnsToHome() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Home is paused and stopped as if covered by settings, then restarted after the log-out,
        // as when the user backs out of sign-in; it must not be finishing.
        home.pause().stop();
        SettingsActivity s = settings();
        s.findViewById(R.id.logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Cloud.idle();
        Cloud.open(s, SignInActivity.class);
        home.restart().resume();
        Cloud.idle();
        assertFalse(home.get().isFinishing());
    }

    @Test
    public void logOutStillLeadsToSignInWhenItsAnswerComesWhileSettingsIsPaused() {
        ActivityController<SettingsActivity> s = Robolectric.buildActivity(SettingsActivity.class).setup();
        s.get().findViewById(R.id.logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The pause comes before Cloud.idle, so the log-out answer arrives while settings is
        // paused.
        s.pause();
        Cloud.idle();
        assertTrue(s.get().isFinishing());
        Cloud.open(s.get(), SignInActivity.class);
    }

    @Test
    public void modifyPasswordChecksFieldsRefusesAWrongCurrentOneAndChangesIt() {
        ModifyPwdActivity m = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        assertEquals("ann@example.com", text(m, R.id.tv_useraddress));
        // Each row holds the current, new and confirm passwords and the expected toast: a confirm
        // mismatch, then a wrong current password, then the valid change.
        String[][] tries = {{"secret12", "newpass1", "newpass2", m.getString(R.string.notAssistant)},
                {"wrong123", "newpass1", "newpass1", m.getString(R.string.old_password_is_invalid)},
                {"secret12", "newpass1", "newpass1", m.getString(R.string.changesuccess)}};
        for (String[] t : tries) {
            Cloud.type(m, R.id.et_pwd, t[0]);
            Cloud.type(m, R.id.et_newpwd, t[1]);
            Cloud.type(m, R.id.et_confirmpwd, t[2]);
            m.findViewById(R.id.btn_ok).performClick();
            Cloud.idle();
            assertEquals(t[3], ShadowToast.getTextOfLatestToast());
        }
        // The screen only finishes after the successful change, and the stored password must
        // follow it.
        assertTrue(m.isFinishing());
        assertEquals("newpass1", new SharedPrefsHelper("aylaLoginPrefs").getString("password", ""));

        // Signing in with the new password must leave no error, so the cloud account changed too
        // and not just the prefs.
        Cloud.signIn("ann@example.com", "newpass1");
        assertNull(Cloud.lastError);
    }
}
