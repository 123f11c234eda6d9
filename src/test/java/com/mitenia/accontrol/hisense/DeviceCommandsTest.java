/*
 * Drives each of the three unit families through its command methods against the test cloud. Each
 * test checks both the values written to the cloud and the state that the UI device derives from
 * them. Setup signs ann in, registers one split, one portable and one dehumidifier unit, then
 * binds the device manager's list listener, so each DSN has a UI device. Each command is followed
 * by Cloud.idle() before asserting. DeviceSynchronizer.SyncDevice is called after a cloud-side
 * change, such as fault bits or going offline, so the UI device re-reads it.
 */
package com.mitenia.accontrol.hisense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitenia.accontrol.hisense.common.HisenseDeviceManager;
import com.mitenia.accontrol.hisense.device.DeviceSynchronizer;
import com.mitenia.accontrol.hisense.statemachine.PowerEnum;
import com.mitenia.accontrol.hisense.statemachine.deh.HisenseDehumidifier;
import com.mitenia.accontrol.hisense.statemachine.deh.enumeration.DehStateMachineEnum;
import com.mitenia.accontrol.hisense.statemachine.deh.enumeration.DehUiWorkModeEnum;
import com.mitenia.accontrol.hisense.statemachine.pac.HisensePortableAirConditioner;
import com.mitenia.accontrol.hisense.statemachine.pac.enumeration.PacStateMachineEnum;
import com.mitenia.accontrol.hisense.statemachine.pac.enumeration.PacWorkModeEnum;
import com.mitenia.accontrol.hisense.statemachine.sac.HisenseSplitAirConditioner;
import com.mitenia.accontrol.hisense.statemachine.sac.enumeration.SacStateMachineEnum;
import com.mitenia.accontrol.hisense.statemachine.sac.enumeration.SacWorkModeEnum;
import com.mitenia.accontrol.hisense.util.TemperatureUnit;
import com.mitenia.accontrol.libwrapper.statemachine.ICommandArgs;
import com.mitenia.aylasdk.AylaCloud;
import com.mitenia.aylasdk.AylaDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceCommandsTest {
    /**
     * Running score of command callbacks. Each success adds 1 and each failure subtracts 100, so a
     * test expecting N fails if any command failed or never answered.
     */
    int answers;
    ICommandArgs ok = new ICommandArgs() {
        @Override
        public void onSuccess() {
            answers++;
        }

        @Override
        public void onFail() {
            answers -= 100;
        }
    };

    @Before
    public void signIn() {
        Cloud.annSignedIn();
        Cloud.register(Cloud.SAC);
        Cloud.register(Cloud.PAC);
        Cloud.register(Cloud.DEH);
        // Binding after the three registrations and then idling gives the manager the UI devices
        // that getUiDevice later looks up by DSN.
        HisenseDeviceManager.getInstance().bindDeviceListListener();
        Cloud.idle();
    }

    /**
     * Writes a property value as the unit itself would, then idles so the new datapoint is in the
     * cloud before a sync reads it.
     */
    static void setInCloud(AylaDevice device, String property, int value) {
        device.getProperty(property).createDatapoint(value, null, null, null);
        Cloud.idle();
    }

    @Test
    public void splitUnitPowerModeAndTemperatureReachTheCloud() {
        HisenseSplitAirConditioner sac = (HisenseSplitAirConditioner) HisenseDeviceManager.getInstance().getUiDevice("AC000W000000001");
        AylaDevice device = sac.getAylaDevice();
        // A freshly registered split unit starts powered off: power-on is allowed, temperature is
        // not.
        assertEquals(SacStateMachineEnum.PowerOff, sac.getState());
        assertTrue(sac.canSetPowerOn());
        assertFalse(sac.canSetTemperature());

        // Powering on in Auto, then switching to COOL, must leave t_power at 1 and t_work_mode at
        // COOL's ordinal; that moves the state to Cool and unlocks temperature.
        sac.setPowerOn(ok, SacStateMachineEnum.Auto);
        Cloud.idle();
        sac.setWorkMode(ok, SacWorkModeEnum.COOL);
        Cloud.idle();
        assertEquals(1, Cloud.value(device, "t_power"));
        assertEquals(SacWorkModeEnum.COOL.ordinal(), Cloud.value(device, "t_work_mode"));
        assertEquals(SacStateMachineEnum.Cool, sac.getState());
        assertTrue(sac.canSetTemperature());

        // 90 °F is the top of the split unit's range: increase is refused and 91 °F is invalid. In
        // Celsius, 16 is valid and 33 is not.
        sac.setTemperature(ok, TemperatureUnit.Fahrenheit, 90);
        Cloud.idle();
        assertEquals(90, Cloud.value(device, "t_temp"));
        assertFalse(sac.canIncreaseTemperature());
        assertTrue(sac.canDecreaseTemperature());
        assertFalse(sac.isValidTemperatureValue(TemperatureUnit.Fahrenheit, 91));
        assertTrue(sac.isValidTemperatureValue(TemperatureUnit.Celsius, 16));
        assertFalse(sac.isValidTemperatureValue(TemperatureUnit.Celsius, 33));

        // Fan-only mode takes temperature control away again.
        sac.setWorkMode(ok, SacWorkModeEnum.FAN);
        Cloud.idle();
        assertEquals(SacStateMachineEnum.FanOnly, sac.getState());
        assertFalse(sac.canSetTemperature());

        // A non-zero f_fault read on sync moves the state machine to FaultShield.
        setInCloud(device, "f_fault", 1);
        DeviceSynchronizer.SyncDevice(sac, null);
        assertEquals(SacStateMachineEnum.FaultShield, sac.getState());

        sac.setPowerOff(ok);
        Cloud.idle();
        assertEquals(0, Cloud.value(device, "t_power"));
        assertEquals(PowerEnum.OFF, sac.powerStatus);
        // Five commands were sent (power on, two mode changes, temperature, power off), so 5 means
        // each one succeeded.
        assertEquals(5, answers);

        // Marking the DSN offline and syncing gives OffLine, where even power-on is refused.
        AylaCloud.setOnline(device.getDsn(), false);
        DeviceSynchronizer.SyncDevice(sac, null);
        assertEquals(SacStateMachineEnum.OffLine, sac.getState());
        assertFalse(sac.canSetPowerOn());
    }

    @Test
    public void portableUnitFollowsModeAndReportsFatalFaults() {
        HisensePortableAirConditioner pac = (HisensePortableAirConditioner) HisenseDeviceManager.getInstance().getUiDevice("AC000W000000002");
        AylaDevice device = pac.getAylaDevice();
        pac.setPowerOn(ok, PacStateMachineEnum.Cool);
        Cloud.idle();
        pac.setWorkMode(ok, PacWorkModeEnum.COLD);
        Cloud.idle();
        assertEquals(PacStateMachineEnum.Cool, pac.getState());
        // 61 °F is the portable unit's Fahrenheit floor, so decrease is refused.
        pac.setTemperature(ok, TemperatureUnit.Fahrenheit, 61);
        Cloud.idle();
        assertEquals(61, Cloud.value(device, "t_temp"));
        assertFalse(pac.canDecreaseTemperature());
        // Dry mode, like the split unit's fan mode, disables temperature; four successful answers
        // cover the four commands.
        pac.setWorkMode(ok, PacWorkModeEnum.DRY);
        Cloud.idle();
        assertEquals(PacStateMachineEnum.Dry, pac.getState());
        assertFalse(pac.canSetTemperature());
        assertEquals(4, answers);

        // Fault value 9 sets bits 0 and 3, which must be reported as the fatal faults E1 and E4.
        setInCloud(device, "f_fault", 1 | 8);
        DeviceSynchronizer.SyncDevice(pac, null);
        assertTrue(pac.hasFatalWarnings());
        assertEquals("Device fault E1, E4", pac.errorRecorder.getFatalErrorDescription());

        AylaCloud.setOnline(device.getDsn(), false);
        DeviceSynchronizer.SyncDevice(pac, null);
        assertEquals(PacStateMachineEnum.OffLine, pac.getState());
    }

    @Test
    public void dehumidifierHumidityOnlyInManualAndTemperatureOnlyInHeat() {
        HisenseDehumidifier deh = (HisenseDehumidifier) HisenseDeviceManager.getInstance().getUiDevice("AC000W000000003");
        AylaDevice device = deh.getAylaDevice();
        // Auto dehumidify gives no humidity control. Manual maps to NormalDehumidify, which allows
        // humidity but not temperature.
        deh.setPowerOn(ok, DehStateMachineEnum.AutoDehumidify);
        Cloud.idle();
        assertEquals(DehStateMachineEnum.AutoDehumidify, deh.getState());
        assertFalse(deh.canSetHumidityValue());

        deh.setWorkMode(ok, DehUiWorkModeEnum.Manual);
        Cloud.idle();
        assertEquals(DehStateMachineEnum.NormalDehumidify, deh.getState());
        assertTrue(deh.canSetHumidityValue());
        assertFalse(deh.canSetTemperatureValue());
        // 80 % is the humidity ceiling: increase is refused and 85 is invalid.
        deh.setHumidityValue(ok, 80);
        Cloud.idle();
        assertEquals(80, Cloud.value(device, "t_humidity"));
        assertFalse(deh.canIncreaseHumidity());
        assertFalse(deh.isValidHumidityValue(85));

        // Heat maps to ElectricalHeating, the only mode here that allows temperature; 86 °F is its
        // ceiling, so 87 is invalid.
        deh.setWorkMode(ok, DehUiWorkModeEnum.Heat);
        Cloud.idle();
        assertEquals(DehStateMachineEnum.ElectricalHeating, deh.getState());
        assertTrue(deh.canSetTemperatureValue());
        deh.setTemperatureValue(ok, TemperatureUnit.Fahrenheit, 86);
        Cloud.idle();
        assertEquals(86, Cloud.value(device, "t_temp"));
        assertFalse(deh.isValidTemperatureValue(TemperatureUnit.Fahrenheit, 87));
        // Five successful answers: power on, two mode changes, humidity and temperature.
        assertEquals(5, answers);

        AylaCloud.setOnline(device.getDsn(), false);
        DeviceSynchronizer.SyncDevice(deh, null);
        assertEquals(DehStateMachineEnum.Offline, deh.getState());
    }
}
