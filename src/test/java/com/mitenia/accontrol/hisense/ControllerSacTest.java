/*
 * Robolectric tests of the split unit control screen. They cover controls refused while the unit
 * is off, power and modes, set point batching and limits, fan, swing and 8-heat, switching units
 * through the device spinner, going offline, and the schedules group with add, edit and delete.
 * Values are read back from the cloud or, for t_temp, from sent through a device listener. pick
 * drives the change-device dialog used by three of the tests.
 */
package com.mitenia.accontrol.hisense;

import static com.mitenia.accontrol.hisense.Controllers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.mitenia.accontrol.hisense.activity.DeviceControllerDehActivity;
import com.mitenia.accontrol.hisense.activity.DeviceControllerPacActivity;
import com.mitenia.accontrol.hisense.activity.DeviceControllerSacActivity;
import com.mitenia.accontrol.hisense.activity.HomeActivity;
import com.mitenia.accontrol.hisense.activity.SetScheduleActivitySac;
import com.mitenia.accontrol.hisense.common.HisenseDeviceManager;
import com.mitenia.accontrol.hisense.controller.schedule.TimeScheduleManager;
import com.mitenia.aylasdk.AylaCloud;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaUnitsInRange;
import com.mitenia.aylasdk.MiteNia;
import com.mitenia.aylasdk.auth.UsernameAuthProvider;
import com.mitenia.aylasdk.change.Change;
import com.mitenia.aylasdk.change.PropertyChange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControllerSacTest {
    /**
     * t_temp values in the order the device reports them; only the first test adds the listener
     * that fills it.
     */
    final List<Object> sent = new ArrayList<>();

    @Test
    public void splitUnitFromHomePowerTemperatureModesEightHeatSwitchAndOffline() {
        DeviceControllerSacActivity sac = tap(home(Cloud.SAC, Cloud.PAC), "Split AC", DeviceControllerSacActivity.class).get();
        AylaDevice unit = HisenseDeviceManager.getInstance().getCurrentUiDevice().getAylaDevice();
        assertEquals("--", text(sac, R.id.txt_temperature));
        choose(sac, 0, 1);
        // While the unit is off, choosing a mode is refused with a toast.
        assertEquals("This operation is not allowed in the current state.", ShadowToast.getTextOfLatestToast());
        click(sac, R.id.img_power);
        assertEquals(1, Cloud.value(unit, "t_power"));
        choose(sac, 0, 1);
        assertEquals(1, Cloud.value(unit, "t_work_mode"));
        assertTrue(option(sac, 0, 1).isChecked());
        // Entering mode 1 shows 75°F before any temperature tap.
        assertEquals("75°F", text(sac, R.id.txt_temperature));

        unit.addListener(new AylaDevice.DeviceChangeListener() {
            @Override
            public void deviceChanged(AylaDevice device, Change change) {
                if ("t_temp".equals(((PropertyChange) change).getPropertyName())) sent.add(Cloud.value(device, "t_temp"));
            }
        });
        // Three quick taps show 78°F at once, yet t_temp stays 75 until the wait. Only 78 is then
        // sent, so taps within the delay go out as one value.
        for (int i = 0; i < 3; i++) click(sac, R.id.txt_increase);
        assertEquals("78°F", text(sac, R.id.txt_temperature));
        assertEquals(75, Cloud.value(unit, "t_temp"));
        after(1600);
        assertEquals(List.of(78), sent);
        // Starting from 89 set in the cloud, two increases send 90 and then hit the upper-limit
        // toast.
        inCloud(unit, "t_temp", 89);
        click(sac, R.id.txt_increase);
        click(sac, R.id.txt_increase);
        assertEquals(sac.getString(R.string.can_not_be_highger), ShadowToast.getTextOfLatestToast());
        after(1600);
        // From 62, two decreases send 61 and then hit the lower-limit toast.
        inCloud(unit, "t_temp", 62);
        click(sac, R.id.txt_decrease);
        click(sac, R.id.txt_decrease);
        assertEquals(sac.getString(R.string.can_not_be_lower), ShadowToast.getTextOfLatestToast());
        after(1600);
        // sent holds cloud-side and app-side changes alike: 78 from the taps, 89 and 62 set in the
        // cloud, and 90 and 61 from the taps before each limit.
        assertEquals(List.of(78, 89, 90, 62, 61), sent);

        choose(sac, 1, 3);
        assertEquals(3, Cloud.value(unit, "t_fan_speed"));
        // Swing option 3 is expected to turn on both up-down and left-right swing.
        choose(sac, 2, 3);
        assertEquals(1, Cloud.value(unit, "t_swing_updown"));
        assertEquals(1, Cloud.value(unit, "t_swing_leftright"));
        choose(sac, 0, 2);
        // After mode 2, option 4 of group 4 turns on t_8heat, and the field is expected to show
        // 46°F.
        choose(sac, 4, 4);
        assertEquals(1, Cloud.value(unit, "t_8heat"));
        assertEquals("46°F", text(sac, R.id.txt_temperature));
        click(sac, R.id.img_power);
        assertEquals(0, Cloud.value(unit, "t_power"));

        // pick switches to the portable unit and finishes this screen; picking again returns to
        // the split unit.
        DeviceControllerPacActivity pac = pick(sac, DeviceControllerPacActivity.class);
        assertTrue(sac.isFinishing());
        assertEquals("Portable AC", text(pac, R.id.comm_txt_title));
        sac = pick(pac, DeviceControllerSacActivity.class);
        // With the unit offline, after 6000 ms the screen shows the offline toast and finishes.
        AylaCloud.setOnline(unit.getDsn(), false);
        after(6000);
        assertEquals(sac.getString(R.string.ac_controller_device_offline), ShadowToast.getTextOfLatestToast());
        assertTrue(sac.isFinishing());
    }

    @Test
    public void spinnerDropsAUnitRemovedOnAnotherPhoneAndOpensTheChosenUnit() {
        DeviceControllerSacActivity sac = tap(home(Cloud.SAC, Cloud.PAC, Cloud.DEH), "Split AC", DeviceControllerSacActivity.class).get();
        // A second session, phone2, unregisters the portable unit as another phone would. After
        // 6000 ms the spinner's single other entry must be the dehumidifier.
        MiteNia.sharedInstance().getLoginManager().signIn(new UsernameAuthProvider("ann@example.com", "secret12"), "phone2", null, null);
        Cloud.idle();
        for (AylaDevice unit : MiteNia.sharedInstance().getSessionManager("phone2").getDeviceManager().getDevices()) {
            if (unit.getFriendlyName().equals("Portable AC")) unit.unregister(null, null);
        }
        after(6000);
        assertEquals("Dehumidifier", text(pick(sac, DeviceControllerDehActivity.class), R.id.comm_txt_title));
    }

    @Test
    public void switchingToAnotherSplitUnitLeavesTheOldScreenOnNoUnit() {
        String[] saved = AylaUnitsInRange.UNITS[1];
        // Row 1 of the in-range units is swapped for a second split unit and restored in finally,
        // so later tests see the usual units.
        AylaUnitsInRange.UNITS[1] = new String[]{"AC-SAC-1040", "AC000W000000004", "Smart-1040", "Bedroom AC"};
        try {
            ActivityController<HomeActivity> home = home(Cloud.SAC, "AC-SAC-1040");
            ActivityController<DeviceControllerSacActivity> first = tap(home, "Split AC", DeviceControllerSacActivity.class);
            AylaDevice unit = HisenseDeviceManager.getInstance().getCurrentUiDevice().getAylaDevice();
            // Opens the second split unit's screen and closes it, then tears down the first screen
            // and resumes the home screen.
            pick(first.get(), DeviceControllerSacActivity.class).finish();
            first.pause().stop().destroy();
            home.resume();
            after(2000);
            inCloud(unit, "t_power", 1);
            // After a later cloud change, the destroyed first screen still shows its old title.
            assertEquals("Split AC", text(first.get(), R.id.comm_txt_title));
        } finally {
            AylaUnitsInRange.UNITS[1] = saved;
        }
    }

    /** Chooses the only other device in the screen's spinner and opens the controller it starts. */
    static <T extends Activity> T pick(Activity from, Class<T> cls) {
        click(from, R.id.spn_change_device);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog must list exactly one other device, and tapping it must start cls.
        assertEquals(1, dialog.getListView().getCount());
        shadowOf(dialog).clickOnItem(0);
        return Cloud.open(from, cls);
    }

    @Test
    public void schedulesGroupListsTheUnitsTimeScheduleOpensItForEditingAndDeletesIt() {
        ActivityController<DeviceControllerSacActivity> controller = tap(home(Cloud.SAC), "Split AC", DeviceControllerSacActivity.class);
        DeviceControllerSacActivity sac = controller.get();
        AylaDevice unit = HisenseDeviceManager.getInstance().getCurrentUiDevice().getAylaDevice();
        // With no schedule yet, the first entry of group 3 adds one.
        option(sac, 3, 0).performClick();
        // Pausing and stopping mirrors leaving for the schedule screen, so the later start and
        // resume reload the list.
        controller.pause().stop();
        SetScheduleActivitySac add = Cloud.open(sac, SetScheduleActivitySac.class);
        // A new schedule opens with update false.
        assertFalse(add.getIntent().getBooleanExtra("update", true));
        // Box 2 is Monday, with times 07:00 to 08:00.
        add.findViewById(R.id.cb_weekday_2).performClick();
        ScheduleScreenTest.times(add, 7, 8);
        click(add, R.id.btn_save);
        controller.start().resume();
        Cloud.idle();
        assertTrue(option(sac, 3, 0).getText().toString().startsWith("07:00-08:00"));

        option(sac, 3, 0).performClick();
        // Tapping the saved schedule opens it for update at index 0, as a time schedule rather
        // than a location schedule.
        Intent edit = shadowOf(sac).getNextStartedActivity();
        assertTrue(edit.getBooleanExtra("update", false));
        assertEquals(0, edit.getIntExtra("used_schedule_index", -1));
        assertFalse(edit.getBooleanExtra("is_location_schedule", true));

        option(sac, 3, 0).performLongClick();
        // Confirming the long-press dialog deletes the schedule. The manager then has none for the
        // unit, and the entry shows add_schedule again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Cloud.idle();
        assertTrue(TimeScheduleManager.getInstance().getUsedSchedules(unit.getDsn()).isEmpty());
        assertEquals(sac.getString(R.string.add_schedule), option(sac, 3, 0).getText().toString());
    }
}
