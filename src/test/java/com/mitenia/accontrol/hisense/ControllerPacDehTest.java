/*
 * Robolectric tests that drive the portable AC and dehumidifier control screens with helpers from
 * Controllers. Each test opens a unit from the home screen, changes power, mode, set point, fan
 * and options, and checks the values the cloud holds. Set point values are checked only after
 * after(1600). The first two tests end by setting f_fault in the cloud and expect a toast naming
 * the fault codes and the screen to finish.
 */
package com.mitenia.accontrol.hisense;

import static com.mitenia.accontrol.hisense.Controllers.*;
import static org.junit.Assert.*;

import com.mitenia.accontrol.hisense.activity.DeviceControllerDehActivity;
import com.mitenia.accontrol.hisense.activity.DeviceControllerPacActivity;
import com.mitenia.accontrol.hisense.common.HisenseDeviceManager;
import com.mitenia.aylasdk.AylaDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ControllerPacDehTest {
    @Test
    public void portableUnitCoolTemperatureFanAirFlowRefusalThenAFaultClosesIt() {
        DeviceControllerPacActivity pac = tap(home(Cloud.PAC), "Portable AC", DeviceControllerPacActivity.class).get();
        AylaDevice unit = HisenseDeviceManager.getInstance().getCurrentUiDevice().getAylaDevice();
        click(pac, R.id.img_power);
        assertEquals(1, Cloud.value(unit, "t_power"));
        // Choosing the second entry of group 0 is expected to set t_work_mode to 1.
        choose(pac, 0, 1);
        assertEquals(1, Cloud.value(unit, "t_work_mode"));
        click(pac, R.id.txt_decrease);
        // The field shows 71°F at once, but t_temp is checked only after the 1600 ms wait.
        assertEquals("71°F", text(pac, R.id.txt_temperature));
        after(1600);
        assertEquals(71, Cloud.value(unit, "t_temp"));
        choose(pac, 1, 2);
        assertEquals(2, Cloud.value(unit, "t_fan_speed"));
        choose(pac, 2, 1);
        assertEquals(1, Cloud.value(unit, "t_swing_updown"));
        assertTrue(option(pac, 2, 1).isChecked());
        // In the mode at index 3 the set point shows "--". A fan change there is refused with a
        // toast and leaves t_fan_speed at 2.
        choose(pac, 0, 3);
        assertEquals("--", text(pac, R.id.txt_temperature));
        choose(pac, 1, 3);
        assertEquals("This operation is not allowed in the current state.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, Cloud.value(unit, "t_fan_speed"));

        // Fault bits 1 and 8 together are expected to read as E1 and E4 in the toast.
        inCloud(unit, "f_fault", 1 | 8);
        assertEquals("Device fault E1, E4", ShadowToast.getTextOfLatestToast());
        assertTrue(pac.isFinishing());
    }

    @Test
    public void dehumidifierHumidityInStepsOfFiveFanIonizerHeatTemperatureThenAFaultClosesIt() {
        DeviceControllerDehActivity deh = tap(home(Cloud.DEH), "Dehumidifier", DeviceControllerDehActivity.class).get();
        AylaDevice unit = HisenseDeviceManager.getInstance().getCurrentUiDevice().getAylaDevice();
        click(deh, R.id.img_power);
        // Powering on shows the humidity set point, 50%, in the temperature field.
        assertEquals("50%", text(deh, R.id.txt_temperature));
        choose(deh, 0, 1);
        assertEquals(1, Cloud.value(unit, "t_work_mode"));
        // Two increases move 50% to 60%, so each step is 5 points.
        click(deh, R.id.txt_increase);
        click(deh, R.id.txt_increase);
        assertEquals("60%", text(deh, R.id.txt_temperature));
        after(1600);
        assertEquals(60, Cloud.value(unit, "t_humidity"));
        choose(deh, 1, 2);
        assertEquals(2, Cloud.value(unit, "t_fan_speed"));
        choose(deh, 2, 0);
        assertEquals(1, Cloud.value(unit, "t_ionizer"));
        assertTrue(option(deh, 2, 0).isChecked());

        // Mode index 3 switches the field to a temperature, 68°F, and one increase later reaches
        // the cloud as 69.
        choose(deh, 0, 3);
        assertEquals("68°F", text(deh, R.id.txt_temperature));
        click(deh, R.id.txt_increase);
        after(1600);
        assertEquals(69, Cloud.value(unit, "t_temp"));

        inCloud(unit, "f_fault", 2);
        assertEquals("Device fault E2", ShadowToast.getTextOfLatestToast());
        assertTrue(deh.isFinishing());
    }

    @Test
    public void portableScreenOpenedWithNoCurrentUnitClosesWithoutCrashing() {
        // Signed in but with no unit chosen, so creating the screen must make it finish instead of
        // crash.
        Cloud.annSignedIn();
        ActivityController<DeviceControllerPacActivity> pac = Robolectric.buildActivity(DeviceControllerPacActivity.class).create();
        assertTrue(pac.get().isFinishing());
        // Destroying the screen checks that teardown also copes with a screen that never bound a
        // unit.
        pac.destroy();
    }
}
