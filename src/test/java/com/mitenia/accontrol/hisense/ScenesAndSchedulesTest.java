/*
 * Covers the stored forms of scenes and schedules. Scene property objects are packed into a
 * combined value and back, schedules are saved into a device's limited slots, and scenes and
 * geofences go into local stores. The first and last tests need no cloud. The schedule test signs
 * ann in, registers a split unit and drives TimeScheduleController and TimeScheduleManager through
 * the cloud, idling after each save or fetch so the listener or manager sees the result.
 */
package com.mitenia.accontrol.hisense;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mitenia.accontrol.hisense.controller.scene.SceneHelper;
import com.mitenia.accontrol.hisense.controller.scene.SceneRecord;
import com.mitenia.accontrol.hisense.controller.schedule.TimeScheduleController;
import com.mitenia.accontrol.hisense.controller.schedule.TimeScheduleManager;
import com.mitenia.accontrol.hisense.customscene.deh.DehCombinedProperty;
import com.mitenia.accontrol.hisense.customscene.deh.DehSceneProperties;
import com.mitenia.accontrol.hisense.customscene.pac.PacCombinedProperty;
import com.mitenia.accontrol.hisense.customscene.pac.PacSceneProperties;
import com.mitenia.accontrol.hisense.customscene.sac.SacCombinedProperty;
import com.mitenia.accontrol.hisense.customscene.sac.SacSceneProperties;
import com.mitenia.accontrol.hisense.customscene.timer.TimerTrigger;
import com.mitenia.accontrol.hisense.geofencing.GeoFenceDbHandler;
import com.mitenia.accontrol.hisense.geofencing.SimpleGeofence;
import com.mitenia.accontrol.hisense.statemachine.AirFlowEnum;
import com.mitenia.accontrol.hisense.statemachine.deh.enumeration.DehFanSpeedEnum;
import com.mitenia.accontrol.hisense.statemachine.deh.enumeration.DehUiWorkModeEnum;
import com.mitenia.accontrol.hisense.statemachine.pac.enumeration.PacFanSpeedEnum;
import com.mitenia.accontrol.hisense.statemachine.pac.enumeration.PacWorkModeEnum;
import com.mitenia.accontrol.hisense.statemachine.sac.enumeration.SacFanSpeedEnum;
import com.mitenia.accontrol.hisense.statemachine.sac.enumeration.SacWorkModeEnum;
import com.mitenia.accontrol.hisense.util.TemperatureUnit;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaSchedule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScenesAndSchedulesTest {
    /**
     * Portable and dehumidifier display strings break lines with the platform separator, while the
     * split unit's string uses a literal \n.
     */
    static final String NL = System.getProperty("line.separator");
    /**
     * No-op callback for fetchSchedules; the test reads the result back from the manager instead.
     */
    static final Runnable NOTHING = new Runnable() {
        @Override
        public void run() {
        }
    };

    @Test
    public void sceneValuesRoundTripAndShowInBothUnits() {
        // Each Convert pair packs the properties into combined form and unpacks them, so the
        // display strings check what survives the round trip. 77 °F shows as 25 in Celsius ((77 −
        // 32) × 5 / 9 = 25). First airflow ON with second OFF shows as Up-down.
        SacSceneProperties sac = SacCombinedProperty.Convert(SacCombinedProperty.Convert(
                new SacSceneProperties(SacWorkModeEnum.HEAT, SacFanSpeedEnum.LOW, 77, AirFlowEnum.ON, AirFlowEnum.OFF)));
        assertEquals("HEAT/25\nLOW/Up-down", sac.getSceneDisplayString(TemperatureUnit.Celsius));
        assertEquals("HEAT/77\nLOW/Up-down", sac.getSceneDisplayString(TemperatureUnit.Fahrenheit));
        // The time-schedule encoding round-trips too; FAN shows no temperature, and both airflows
        // ON show as All.
        SacSceneProperties timed = SacCombinedProperty.ConvertTimeSchedule(SacCombinedProperty.ConvertTimeSchedule(
                new SacSceneProperties(SacWorkModeEnum.FAN, SacFanSpeedEnum.HIGH, 61, AirFlowEnum.ON, AirFlowEnum.ON)));
        assertEquals("FAN/\nHIGH/All", timed.getSceneDisplayString(TemperatureUnit.Celsius));

        // 68 °F shows as 20 °C, and the vertical airflow survives the round trip.
        PacSceneProperties pac = PacCombinedProperty.Convert(PacCombinedProperty.Convert(
                new PacSceneProperties(PacWorkModeEnum.COLD, PacFanSpeedEnum.MEDIUM, 68, AirFlowEnum.ON)));
        assertEquals(AirFlowEnum.ON, pac.verticalAirFlow);
        assertEquals("COLD" + NL + "MEDIUM" + NL + "20°C", pac.getSceneDisplayString(TemperatureUnit.Celsius));
        assertEquals("COLD" + NL + "MEDIUM" + NL + "68°F", pac.getSceneDisplayString(TemperatureUnit.Fahrenheit));

        // In Manual the dehumidifier shows humidity (45 %) and not temperature. In Heat it shows
        // temperature, with 86 °F as 30 °C.
        DehSceneProperties manual = DehCombinedProperty.Convert(DehCombinedProperty.Convert(
                new DehSceneProperties(DehUiWorkModeEnum.Manual, DehFanSpeedEnum.HIGH, 70, 45)));
        assertEquals("Manual" + NL + "HIGH" + NL + "45%", manual.getSceneDisplayString(TemperatureUnit.Celsius));
        DehSceneProperties heat = DehCombinedProperty.Convert(DehCombinedProperty.Convert(
                new DehSceneProperties(DehUiWorkModeEnum.Heat, DehFanSpeedEnum.LOW, 86, 50)));
        assertEquals("Heat" + NL + "LOW" + NL + "30°C", heat.getSceneDisplayString(TemperatureUnit.Celsius));
    }

    @Test
    public void timeSchedulesFillTheDeviceSlotsUntilFull() {
        Cloud.annSignedIn();
        final AylaDevice device = Cloud.register(Cloud.SAC);
        final String[] result = new String[1];
        // Records the last save outcome: "saved" on success, otherwise the listener's error
        // message.
        TimeScheduleController.ScheduleControllerListener listener = new TimeScheduleController.ScheduleControllerListener() {
            @Override
            public void onTrySaveTimeScheduleResult(boolean success, String errorMessage) {
                result[0] = success ? "saved" : errorMessage;
            }

            @Override
            public Context getContext() {
                return RuntimeEnvironment.getApplication();
            }
        };
        // Saves five new schedules starting 00:30:00 through 04:30:00 on days 2 and 6, with start
        // values 1000 to 1004; each must succeed. The "0" + i padding only gives valid times while
        // i is a single digit.
        for (int i = 0; i < 5; i++) {
            new TimeScheduleController().trySaveTimeSchedule(device, null,
                    new TimerTrigger("0" + i + ":30:00", "09:00:00", new int[]{2, 6}), 1000 + i,
                    "t_ftkt_start", "t_schedules_end", listener);
            Cloud.idle();
            assertEquals("saved", result[0]);
        }
        // A sixth new schedule must be refused with the schedule-full message, so the device takes
        // five.
        new TimeScheduleController().trySaveTimeSchedule(device, null,
                new TimerTrigger("10:00:00", "11:00:00", new int[]{1}), 7, "t_ftkt_start", "t_schedules_end", listener);
        Cloud.idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_schedule_full), result[0]);

        // After fetching, the manager reports the device full, and slot index 1 holds the second
        // save: its times, days and start value 1001 read back unchanged.
        TimeScheduleManager manager = TimeScheduleManager.getInstance();
        manager.fetchSchedules(device, NOTHING);
        Cloud.idle();
        assertTrue(manager.isFull(device.getDsn()));
        AylaSchedule second = manager.getUsedScheduleByIndex(device.getDsn(), 1);
        assertEquals("01:30:00", second.getStartTimeEachDay());
        assertEquals("09:00:00", second.getEndTimeEachDay());
        assertArrayEquals(new int[]{2, 6}, second.getDaysOfWeek());
        assertEquals(1001, second.getStartValue());

        // Passing that existing schedule instead of null edits it in place. After a refetch, slot
        // 1 starts at 12:00:00 with start value 9.
        new TimeScheduleController().trySaveTimeSchedule(device, second,
                new TimerTrigger("12:00:00", "13:00:00", new int[]{7}), 9, "t_ftkt_start", "t_schedules_end", listener);
        Cloud.idle();
        manager.fetchSchedules(device, NOTHING);
        Cloud.idle();
        assertEquals("12:00:00", manager.getUsedScheduleByIndex(device.getDsn(), 1).getStartTimeEachDay());
        assertEquals(9, manager.getUsedScheduleByIndex(device.getDsn(), 1).getStartValue());
    }

    @Test
    public void scenesAndGeofencesAreStoredPerDeviceAndDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        SceneHelper scenes = new SceneHelper();
        // Scenes are keyed by DSN and user, so ann's DSN1 list holds only her first scene.
        scenes.addScene("DSN1", "ann@example.com", 11);
        scenes.addScene("DSN1", "bob@example.com", 12);
        scenes.addScene("DSN2", "ann@example.com", 13);
        List<SceneRecord> anns = scenes.getScenesByDsn("DSN1", "ann@example.com");
        assertEquals(1, anns.size());
        assertEquals(11, anns.get(0).combined);
        // updateScene replaces the combined value by id. Deleting by id removes only ann's scene
        // and leaves bob's on the same DSN.
        scenes.updateScene(anns.get(0).id, 21);
        assertEquals(21, scenes.getScenesByDsn("DSN1", "ann@example.com").get(0).combined);
        scenes.deleteScenseById(context, anns.get(0).id);
        assertTrue(scenes.getScenesByDsn("DSN1", "ann@example.com").isEmpty());
        assertEquals(1, scenes.getScenesByDsn("DSN1", "bob@example.com").size());

        GeoFenceDbHandler db = new GeoFenceDbHandler(context);
        // Geofences are looked up by their id string; radius, combined property and latitude must
        // read back as given.
        db.addGeofence(new SimpleGeofence("hisense_DSN1", 5, "DSN1", "Home", 48.85, 2.35, 200f, 4242));
        db.addGeofence(new SimpleGeofence("hisense_DSN2", 6, "DSN2", "Work", 40.4, -3.7, 500f, 17));
        SimpleGeofence home = db.getGeofences("hisense_DSN1").get(0);
        assertEquals(200f, home.getRadius(), 0);
        assertEquals(4242, home.getCombinedProperty());
        assertEquals(48.85, home.getLatitude(), 1e-9);
        assertEquals(2, db.getGeofences().size());
        // Deleting by id removes only that geofence and leaves the other.
        db.deleteGeofenceById("hisense_DSN1");
        assertTrue(db.getGeofences("hisense_DSN1").isEmpty());
        assertFalse(db.getGeofences("hisense_DSN2").isEmpty());
    }
}
