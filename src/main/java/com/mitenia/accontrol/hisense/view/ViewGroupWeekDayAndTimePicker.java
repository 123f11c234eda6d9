/*
 * Edits the weekdays and start and end times of a time schedule. gear fills seven checkboxes,
 * labelled with the locale's short weekday names, and two 24-hour time pickers from "HH:mm:ss"
 * strings. getTimeTrigger reads them back into a TimerTrigger holding the chosen days in ascending
 * order. Box i in DAY_IDS stands for day i + 1 on both the way in and the way out.
 */
package com.mitenia.accontrol.hisense.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.mitenia.accontrol.hisense.R;
import com.mitenia.accontrol.hisense.customscene.timer.TimerTrigger;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Locale;

/**
 * A time schedule's weekdays (boxes cb_weekday_1 = Sunday .. cb_weekday_7 = Saturday) and its
 * start and end time (tp_start_time, tp_end_time).
 */
public class ViewGroupWeekDayAndTimePicker extends LinearLayout {

    private static final int[] DAY_IDS = {R.id.cb_weekday_1, R.id.cb_weekday_2, R.id.cb_weekday_3,
            R.id.cb_weekday_4, R.id.cb_weekday_5, R.id.cb_weekday_6, R.id.cb_weekday_7};
    private final CheckBox[] days = new CheckBox[7];
    private final TimePicker start;
    private final TimePicker end;

    public ViewGroupWeekDayAndTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_week_day_time_picker, this);
        // Short weekday names of the screen's language; index 1 is Sunday.
        String[] names = DateFormatSymbols.getInstance(getResources().getConfiguration().locale).getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            days[i] = findViewById(DAY_IDS[i]);
            // getShortWeekdays leaves index 0 empty and starts at Sunday in index 1, hence the
            // offset of one.
            days[i].setText(names[i + 1]);
        }
        start = findViewById(R.id.tp_start_time);
        end = findViewById(R.id.tp_end_time);
        // Both pickers use 24-hour mode, matching the hour range written into the "HH" field.
        start.setIs24HourView(true);
        end.setIs24HourView(true);
    }

    /** A new schedule: no weekday, 08:00 to 18:00. */
    public void gear() {
        gear("08:00:00", "18:00:00", new int[0]);
    }

    /** Times as "HH:mm:ss", weekdays 1 = Sunday .. 7 = Saturday. */
    public void gear(String startTime, String endTime, int[] daysOfWeek) {
        // Only the hour and minute are read; any seconds part is ignored.
        setTime(start, startTime);
        setTime(end, endTime);
        for (CheckBox box : days) {
            box.setChecked(false);
        }
        for (int day : daysOfWeek) {
            // Day numbers map to box day - 1. A number outside 1..7 throws
            // ArrayIndexOutOfBoundsException.
            days[day - 1].setChecked(true);
        }
    }

    /** Throws IllegalStateException when no weekday is chosen; null when start equals end. */
    public TimerTrigger getTimeTrigger() {
        // Collected in box order, so the days come out ascending. For example, Monday and
        // Wednesday give [2, 4].
        int[] chosen = new int[7];
        int n = 0;
        for (int i = 0; i < 7; i++) {
            if (days[i].isChecked()) {
                chosen[n++] = i + 1;
            }
        }
        if (n == 0) {
            throw new IllegalStateException("no weekday chosen");
        }
        String startTime = getTime(start);
        String endTime = getTime(end);
        // Trimmed to the n chosen days. Equal times, such as 08:00 to 08:00, give null instead of
        // a trigger.
        return startTime.equals(endTime) ? null : new TimerTrigger(startTime, endTime, Arrays.copyOf(chosen, n));
    }

    private static void setTime(TimePicker picker, String time) {
        String[] parts = time.split(":");
        picker.setCurrentHour(Integer.valueOf(parts[0]));
        picker.setCurrentMinute(Integer.valueOf(parts[1]));
    }

    private static String getTime(TimePicker picker) {
        // Seconds are always written as 00. Locale.US keeps the digits ASCII whatever the device
        // language.
        return String.format(Locale.US, "%02d:%02d:00", picker.getCurrentHour(), picker.getCurrentMinute());
    }
}
