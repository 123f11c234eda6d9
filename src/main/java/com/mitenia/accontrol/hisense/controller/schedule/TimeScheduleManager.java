package com.mitenia.accontrol.hisense.controller.schedule;

import com.android.volley.Response;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaSchedule;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The used (active) time schedules of each device, by DSN, as last fetched from the cloud.
 */
public class TimeScheduleManager {

    private static TimeScheduleManager mInstance;

    private Map<String, List<AylaSchedule>> usedSchedules = new HashMap<>();
    private Map<String, Boolean> full = new HashMap<>();

    public static TimeScheduleManager getInstance() {
        if (mInstance == null) {
            mInstance = new TimeScheduleManager();
        }
        return mInstance;
    }

    public void clear() {
        usedSchedules = new HashMap<>();
        full = new HashMap<>();
    }

    /**
     * Fetches the device's schedules and keeps the active ones; done runs afterwards, also when
     * the fetch failed (the stored list is then unchanged).
     */
    public void fetchSchedules(final AylaDevice device, final Runnable done) {
        device.fetchSchedules(new Response.Listener<AylaSchedule[]>() {
            @Override
            public void onResponse(AylaSchedule[] schedules) {
                List<AylaSchedule> used = new ArrayList<>();
                for (AylaSchedule schedule : schedules) {
                    if (schedule.isActive()) {
                        used.add(schedule);
                    }
                }
                usedSchedules.put(device.getDsn(), used);
                full.put(device.getDsn(), used.size() == schedules.length);
                done.run();
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(AylaError error) {
                done.run();
            }
        });
    }

    /**
     * Empty when nothing was fetched for the device.
     */
    public List<AylaSchedule> getUsedSchedules(String dsn) {
        List<AylaSchedule> used = usedSchedules.get(dsn);
        return used == null ? new ArrayList<AylaSchedule>() : used;
    }

    /**
     * Null when the index is outside the used schedules.
     */
    public AylaSchedule getUsedScheduleByIndex(String dsn, int index) {
        List<AylaSchedule> used = getUsedSchedules(dsn);
        return index >= 0 && index < used.size() ? used.get(index) : null;
    }

    /**
     * Whether every schedule slot of the device is used.
     */
    public boolean isFull(String dsn) {
        return Boolean.TRUE.equals(full.get(dsn));
    }
}
