/*
 * Builds the split unit's controller list and turns taps into device commands, schedule edits or
 * deletions. build adds work modes, fan speeds, four combined air flow choices, a schedules group
 * and six advanced switches; allowed and execute dispatch on the choice's type, with Integers
 * standing for air flow. The schedules group lists the device's used time schedules and its
 * location schedules from their managers, and each row opens SetScheduleActivitySac on tap and
 * offers deletion on long press. Every deletion ends in getTimeSchedules, which reloads both
 * sources and rebuilds the list through updateUi.
 */
package com.mitenia.accontrol.hisense.activity.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.android.volley.Response;
import com.mitenia.accontrol.hisense.R;
import com.mitenia.accontrol.hisense.activity.DeviceControllerSacActivity;
import com.mitenia.accontrol.hisense.activity.SetScheduleActivitySac;
import com.mitenia.accontrol.hisense.activity.enumeration.AdvancedFunctionsMenuEnum;
import com.mitenia.accontrol.hisense.controller.schedule.TimeScheduleManager;
import com.mitenia.accontrol.hisense.customscene.sac.SacCombinedProperty;
import com.mitenia.accontrol.hisense.customscene.sac.SacSceneProperties;
import com.mitenia.accontrol.hisense.geofencing.GeoFenceAllLocationScheduleFinder;
import com.mitenia.accontrol.hisense.geofencing.LocationScheduleManager;
import com.mitenia.accontrol.hisense.geofencing.SimpleGeofence;
import com.mitenia.accontrol.hisense.statemachine.AirFlowEnum;
import com.mitenia.accontrol.hisense.statemachine.EightHeatEnum;
import com.mitenia.accontrol.hisense.statemachine.sac.HisenseSplitAirConditioner;
import com.mitenia.accontrol.hisense.statemachine.sac.enumeration.SacFanSpeedEnum;
import com.mitenia.accontrol.hisense.statemachine.sac.enumeration.SacWorkModeEnum;
import com.mitenia.accontrol.libwrapper.statemachine.ICommandArgs;
import com.mitenia.aylasdk.AylaSchedule;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;

import java.text.DateFormatSymbols;
import java.util.List;

import static com.mitenia.accontrol.hisense.activity.enumeration.AdvancedFunctionsMenuEnum.*;

/**
 * Split unit options: 0 work mode, 1 fan speed, 2 air flow, 3 schedules (time, then location, then Add),
 * 4 advanced functions.
 */
public class ExpandableListAdapterSac extends ControllerListAdapter<HisenseSplitAirConditioner> {

    public ExpandableListAdapterSac(DeviceControllerSacActivity activity, HisenseSplitAirConditioner device) {
        super(activity, device);
    }

    @Override
    void build() {
        HisenseSplitAirConditioner d = device;
        choices(R.string.work_mode, d.workModeStatus, SacWorkModeEnum.values());
        choices(R.string.fan_speed, d.fanSpeedStatus, SacFanSpeedEnum.values());
        // Air flow is packed with the vertical ordinal in bit 0 and the horizontal ordinal in bit
        // 1, giving four choices: vertical 1 with horizontal 0 gives 1, and both 1 gives 3.
        airFlows(d.verticalAirFlowStatus.ordinal() + 2 * d.horizontalAirFlowStatus.ordinal(), 4);
        schedules();
        group(R.string.advanced_functions, null);
        toggle(ECONOMY, d.economyStatus);
        toggle(DOUBLE_FREQUENCY, d.doubleFrequencyStatus);
        toggle(QUIET_MODE, d.quietModeStatus);
        toggle(DIMMER, d.dimmerStatus);
        // Eight heat is an enum on the device; the switch shows as on only for EightHeatEnum.ON.
        toggle(EIGHT_HEAT, d.eightHeatStatus == EightHeatEnum.ON);
        toggle(FAST_COOL_HEAT, d.fastCoolHeatStatus);
    }

    @Override
    boolean allowed(Object choice) {
        HisenseSplitAirConditioner d = device;
        if (choice instanceof SacWorkModeEnum) {
            return d.canSetWorkMode((SacWorkModeEnum) choice);
        } else if (choice instanceof SacFanSpeedEnum) {
            return d.canSetFanSpeed();
        } else if (choice instanceof Integer) {
            return d.canSetAirFlow();
        }
        // Every choice that is not a mode, a speed or an air flow Integer is taken to be an
        // AdvancedFunctionsMenuEnum; FAST_COOL_HEAT and any other constant fall to the default.
        switch ((AdvancedFunctionsMenuEnum) choice) {
            case ECONOMY:
                return d.canSetEconomy();
            case DOUBLE_FREQUENCY:
                return d.canSetDoubleFrequency();
            case QUIET_MODE:
                return d.canSetQuietMode();
            case DIMMER:
                return d.canSetDimmer();
            case EIGHT_HEAT:
                return d.canSetEightHeat();
            default:
                return d.canSetFastCoolHeat();
        }
    }

    @Override
    void execute(Object choice, ICommandArgs cb) {
        HisenseSplitAirConditioner d = device;
        if (choice instanceof SacWorkModeEnum) {
            d.setWorkMode(cb, (SacWorkModeEnum) choice);
        } else if (choice instanceof SacFanSpeedEnum) {
            d.setFanSpeed(cb, (SacFanSpeedEnum) choice);
        } else if (choice instanceof Integer) {
            int flow = (Integer) choice;
            // Unpacks the value packed in build: bit 0 goes first and bit 1 second, so 2 sends the
            // first AirFlowEnum constant and then the second.
            d.setAirFlow(cb, AirFlowEnum.values()[flow & 1], AirFlowEnum.values()[flow >> 1]);
        } else {
            switch ((AdvancedFunctionsMenuEnum) choice) {
                case ECONOMY:
                    d.setEconomy(cb, !d.economyStatus);
                    break;
                case DOUBLE_FREQUENCY:
                    d.setDoubleFrequency(cb, !d.doubleFrequencyStatus);
                    break;
                case QUIET_MODE:
                    d.setQuietMode(cb, !d.quietModeStatus);
                    break;
                case DIMMER:
                    d.setDimmer(cb, !d.dimmerStatus);
                    break;
                case EIGHT_HEAT:
                    // Any eight heat state other than ON is sent back as ON, so a tap turns it on
                    // from OFF or from any other value.
                    d.setEightHeat(cb, d.eightHeatStatus == EightHeatEnum.ON ? EightHeatEnum.OFF : EightHeatEnum.ON);
                    break;
                default:
                    d.setFastCoolHeat(cb, !d.fastCoolHeatStatus);
                    break;
            }
        }
    }

    @Override
    void collapse(int group) {
        ((DeviceControllerSacActivity) activity).collapseGroup(group);
    }

    /** Switches 8 °C heating on or off (the power button and the temperature steps switch it off). */
    public void handleEightHeatToggle(boolean on) {
        // execute flips eight heat, so performing only on a mismatch keeps a request for the state
        // already in place from turning it the other way.
        if (on != (device.eightHeatStatus == EightHeatEnum.ON)) {
            perform(EIGHT_HEAT);
        }
    }

    /** Fetches the time schedules and reloads the location schedules, then refreshes the list. */
    @Override
    public void getTimeSchedules(final boolean showProgress) {
        if (showProgress) {
            activity.showProgressDialog("");
        }
        // Location schedules are reloaded first and not awaited; only the time schedule fetch
        // drives the callback that dismisses the dialog and rebuilds the list.
        GeoFenceAllLocationScheduleFinder.getAllLocationsSchedules(activity);
        TimeScheduleManager.getInstance().fetchSchedules(device.getAylaDevice(), new Runnable() {
            @Override
            public void run() {
                if (showProgress) {
                    activity.dismissProgressDialog();
                }
                updateUi();
            }
        });
    }

    private String geofenceId() {
        // Gives one id per device, built from its DSN; schedules() looks location schedules up by
        // it and delete() removes them by it, so both must use this same id.
        return "hisense_" + device.getAylaDevice().getDsn();
    }

    private void schedules() {
        final String dsn = device.getAylaDevice().getDsn();
        // Read before group() adds the schedules group, so it equals that new group's index, which
        // the Add row later collapses.
        final int group = getGroupCount();
        group(R.string.schedules, null);
        List<AylaSchedule> timers = TimeScheduleManager.getInstance().getUsedSchedules(dsn);
        // getShortWeekdays is indexed by Calendar day constants 1 to 7, so days[day] expects each
        // schedule day in that range, e.g. 1 gives Sunday's short name.
        String[] days = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int i = 0; i < timers.size(); i++) {
            AylaSchedule s = timers.get(i);
            // Only the first five characters of each time are shown, e.g. a start of 07:30:00 and
            // an end of 09:00:00 give 07:30-09:00.
            StringBuilder label = new StringBuilder(s.getStartTimeEachDay().substring(0, 5) + "-" + s.getEndTimeEachDay().substring(0, 5));
            for (int day : s.getDaysOfWeek()) {
                label.append(' ').append(days[day]);
            }
            // The list index i goes along as the used schedule index that the editor receives.
            schedule(label + "\n" + display(SacCombinedProperty.ConvertTimeSchedule(s.getStartValue())), s.getStartValue(), i, s);
        }
        final List<SimpleGeofence> places = LocationScheduleManager.getInstance().getGeoFenceByGeoFenceId(geofenceId());
        for (SimpleGeofence g : places) {
            // Location rows pass index -1 and a null timer, which schedule() and delete() read as
            // a location schedule.
            schedule(g.getName() + " (" + (int) g.getRadius() + " m)\n" + display(SacCombinedProperty.Convert(g.getCombinedProperty())),
                    g.getCombinedProperty(), -1, null);
        }
        item(activity.getString(R.string.add_schedule), false, new Runnable() {
            @Override
            public void run() {
                collapse(group);
                boolean timerFull = TimeScheduleManager.getInstance().isFull(dsn);
                // Any existing location schedule counts as the location slot being taken, so Add
                // is refused only when the timer slots are full and a location schedule exists.
                // Otherwise the editor opens with flags saying which kinds are full.
                if (timerFull && !places.isEmpty()) {
                    toastHelper.showLongMsg(R.string.msg_schedule_full);
                } else {
                    activity.startActivity(new Intent(activity, SetScheduleActivitySac.class).putExtra("update", false)
                            .putExtra("timer_full", timerFull).putExtra("geo_fence_full", !places.isEmpty()));
                }
            }
        }, null);
    }

    private String display(SacSceneProperties p) {
        return p.getSceneDisplayString(device.getCurrentTemperatureUnit());
    }

    /** A schedule row: a tap edits it, a long press deletes it; timer is null for the location schedule. */
    private void schedule(String label, final int combined, final int index, final AylaSchedule timer) {
        item(label, false, new Runnable() {
            @Override
            public void run() {
                // The editor gets update mode, the DSN, the stored combined value, whether this is
                // a location schedule, and its index, which is -1 for a location row.
                activity.startActivity(new Intent(activity, SetScheduleActivitySac.class).putExtra("update", true)
                        .putExtra("dsn", device.getAylaDevice().getDsn()).putExtra("combined", combined)
                        .putExtra("is_location_schedule", timer == null).putExtra("used_schedule_index", index));
            }
        }, new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity).setMessage(R.string.delete_schedule).setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletion runs only from the dialog's delete button; cancel just
                                // closes the dialog.
                                delete(timer);
                            }
                        }).show();
            }
        });
    }

    private void delete(AylaSchedule timer) {
        if (timer == null) {
            // Location schedules are dropped by the device's geofence id, and the list is
            // refreshed without a progress dialog.
            activity.removeGeofencesById(geofenceId());
            getTimeSchedules(false);
            return;
        }
        // A time schedule is deactivated rather than removed, which frees its slot for
        // trySaveTimeSchedule, since that method takes the first inactive one.
        timer.setActive(false);
        activity.showProgressDialog("");
        device.getAylaDevice().updateSchedule(timer, new Response.Listener<AylaSchedule>() {
            @Override
            public void onResponse(AylaSchedule response) {
                getTimeSchedules(true);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(AylaError error) {
                // On failure the message is shown and the list is still refreshed, so the list
                // matches the cloud's schedules either way.
                toastHelper.showLongMsg(error.getMessage());
                getTimeSchedules(true);
            }
        });
    }
}
