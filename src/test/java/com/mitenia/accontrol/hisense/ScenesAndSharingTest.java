/*
 * Exercises the portable unit's scene tiles and the sharing of a split unit between two accounts,
 * driving real activities under Robolectric. The first test sets the shared controller field, and
 * the helpers then work on that one controller screen. A scene screen is opened by pausing the
 * controller, and save resumes it, so the two helpers are always used as a pair. The sharing test
 * sends the unit from its controller screen to a second account. It then switches to that account
 * and checks the unit's row is there, deletes the received share through the session manager, and
 * checks the row is gone.
 */
package com.mitenia.accontrol.hisense;

import static com.mitenia.accontrol.hisense.Controllers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.mitenia.accontrol.hisense.activity.DeviceControllerPacActivity;
import com.mitenia.accontrol.hisense.activity.DeviceControllerSacActivity;
import com.mitenia.accontrol.hisense.activity.HomeActivity;
import com.mitenia.accontrol.hisense.activity.SetSceneActivityPac;
import com.mitenia.accontrol.hisense.common.HisenseDeviceManager;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaSessionManager;
import com.mitenia.aylasdk.AylaShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScenesAndSharingTest {
    /**
     * Tile text spans several lines; tile() swaps each separator for "/" so a tile reads as one
     * string such as COLD/AUTO/70°F.
     */
    static final String NL = System.lineSeparator();
    /**
     * Assigned at the start of the first test; every helper below reads it, so none may be called
     * before that assignment.
     */
    ActivityController<DeviceControllerPacActivity> controller;

    /**
     * Pausing first matches the lifecycle of a screen that another activity covers; the scene
     * screen is the one the controller just started.
     */
    SetSceneActivityPac sceneScreen() {
        controller.pause();
        return Cloud.open(controller.get(), SetSceneActivityPac.class);
    }

    /**
     * The tile checks that follow each save only pass after the controller is resumed here,
     * because the tiles are read from the controller's layout.
     */
    void save(SetSceneActivityPac scene) {
        click(scene, R.id.btn_save);
        assertTrue(scene.isFinishing());
        controller.resume();
    }

    LinearLayout tiles() {
        return controller.get().findViewById(R.id.ll_scenes_list);
    }

    String tile(int i) {
        return ((TextView) tiles().getChildAt(i)).getText().toString().replace(NL, "/");
    }

    /**
     * The long press raises a dialog whose positive button leads to the edit screen and whose
     * negative button deletes the tile, as the first test shows.
     */
    void longPress(int i, int button) {
        tiles().getChildAt(i).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        Cloud.idle();
    }

    @Test
    public void fourScenesAreAddedShownAppliedEditedAndDeleted() {
        controller = tap(home(Cloud.PAC), "Portable AC", DeviceControllerPacActivity.class);
        DeviceControllerPacActivity pac = controller.get();
        AylaDevice unit = HisenseDeviceManager.getInstance().getCurrentUiDevice().getAylaDevice();
        // The unit is switched on before any scene is added.
        click(pac, R.id.img_power);
        // Dry and fan tiles show "--" even though the picker is set to 72 and 73 for them.
        String[] shown = {"COLD/AUTO/70°F", "HEAT/AUTO/71°F", "DRY/AUTO/--", "FAN/AUTO/--"};
        for (int i = 0; i < 4; i++) {
            click(pac, R.id.img_add_scene);
            SetSceneActivityPac scene = sceneScreen();
            ((RadioGroup) scene.findViewById(R.id.rg_mode)).getChildAt(i + 1).performClick();
            ((NumberPicker) scene.findViewById(R.id.np_temperature)).setValue(70 + i);
            save(scene);
            assertEquals(shown[i], tile(i));
        }
        // With four scenes saved the add button is hidden, so four is the limit this screen
        // allows.
        assertEquals(View.GONE, pac.findViewById(R.id.img_add_scene).getVisibility());

        // Tapping the heat tile (71°F) must write mode 2 and temperature 71 to the unit in the
        // cloud.
        tiles().getChildAt(1).performClick();
        Cloud.idle();
        assertEquals(2, Cloud.value(unit, "t_work_mode"));
        assertEquals(71, Cloud.value(unit, "t_temp"));

        longPress(0, AlertDialog.BUTTON_POSITIVE);
        SetSceneActivityPac edit = sceneScreen();
        // Editing reuses the scene screen with the "update" extra set and the picker already
        // holding the stored 70.
        assertTrue(edit.getIntent().getBooleanExtra("update", false));
        NumberPicker temperature = edit.findViewById(R.id.np_temperature);
        assertEquals(70, temperature.getValue());
        temperature.setValue(80);
        save(edit);
        assertEquals("COLD/AUTO/80°F", tile(0));

        // Deleting the fourth tile leaves three and shows the add button again.
        longPress(3, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(3, tiles().getChildCount());
        assertEquals(View.VISIBLE, pac.findViewById(R.id.img_add_scene).getVisibility());
    }

    @Test
    public void unitSharedFromItsControllerShowsInTheOtherAccountWhichRemovesIt() {
        ActivityController<HomeActivity> home = home(Cloud.SAC);
        Cloud.account("bob@example.com", "secret12");
        DeviceControllerSacActivity sac = tap(home, "Split AC", DeviceControllerSacActivity.class).get();
        // The dialog that choose leaves open takes the recipient's email in its text field.
        choose(sac, 4, 6);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("bob@example.com");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Cloud.idle();
        assertEquals(sac.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());

        // After leaving the controller, the dialog raised from the home screen's top-right button
        // is confirmed, and the test then continues signed in as the recipient.
        click(sac, R.id.comm_btn_left);
        home.resume();
        click(home.get(), R.id.top_right_button);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Cloud.idle();
        HomeActivity bobs = signedIn("bob@example.com").get();
        // rows() ends each unit name with ";", so one shared unit reads "Split AC;".
        assertEquals("Split AC;", rows(bobs));

        final AylaSessionManager session = HisenseDeviceManager.getInstance().getSessionManager();
        session.fetchReceivedShares(new Response.Listener<AylaShare[]>() {
            @Override
            public void onResponse(AylaShare[] shares) {
                // The assertion inside the listener only runs if the fetch answers within the
                // later after() call.
                assertEquals("ann@example.com", shares[0].getOwnerEmail());
                session.deleteShare(shares[0].getId(), null, null);
            }
        }, null);
        // after(3000) gives the share deletion and the home list refresh time to take place before
        // the empty list is checked.
        after(3000);
        assertEquals("", rows(bobs));
    }
}
