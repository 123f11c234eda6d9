package com.mitenia.accontrol.hisense.controller.schedule;

import android.content.Context;

import com.android.volley.Response;
import com.mitenia.accontrol.hisense.R;
import com.mitenia.accontrol.hisense.customscene.timer.TimerTrigger;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaSchedule;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;

/**
 * Saves a device's time schedule in the cloud: at the start time startProperty is set to the
 * combined value, at the end time endProperty is set to 1.
 */
public class TimeScheduleController {

    public interface ScheduleControllerListener {
        void onTrySaveTimeScheduleResult(boolean success, String errorMessage);

        Context getContext();
    }

    /**
     * A given schedule is updated in place; with null the first free (inactive) slot of the device
     * is taken, and when every slot is used the listener is told so.
     */
    public void trySaveTimeSchedule(final AylaDevice device, AylaSchedule schedule, final TimerTrigger trigger,
                                    final int combined, final String startProperty, final String endProperty,
                                    final ScheduleControllerListener listener) {
        if (schedule != null) {
            save(device, schedule, trigger, combined, startProperty, endProperty, listener);
            return;
        }
        device.fetchSchedules(new Response.Listener<AylaSchedule[]>() {
            @Override
            public void onResponse(AylaSchedule[] schedules) {
                for (AylaSchedule free : schedules) {
                    if (!free.isActive()) {
                        save(device, free, trigger, combined, startProperty, endProperty, listener);
                        return;
                    }
                }
                listener.onTrySaveTimeScheduleResult(false, listener.getContext().getString(R.string.msg_schedule_full));
            }
        }, failed(listener));
    }

    private void save(AylaDevice device, AylaSchedule schedule, TimerTrigger trigger, int combined,
                      String startProperty, String endProperty, final ScheduleControllerListener listener) {
        schedule.setActive(true);
        schedule.setStartTimeEachDay(trigger.getStartTime());
        schedule.setEndTimeEachDay(trigger.getEndTime());
        schedule.setDaysOfWeek(trigger.getWeekdays());
        schedule.setActions(startProperty, combined, endProperty, 1);
        device.updateSchedule(schedule, new Response.Listener<AylaSchedule>() {
            @Override
            public void onResponse(AylaSchedule response) {
                listener.onTrySaveTimeScheduleResult(true, null);
            }
        }, failed(listener));
    }

    private ErrorListener failed(final ScheduleControllerListener listener) {
        return new ErrorListener() {
            @Override
            public void onErrorResponse(AylaError error) {
                listener.onTrySaveTimeScheduleResult(false, error.getMessage());
            }
        };
    }
}
