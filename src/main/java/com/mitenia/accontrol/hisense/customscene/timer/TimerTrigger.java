package com.mitenia.accontrol.hisense.customscene.timer;

/**
 * A time schedule's trigger: start and end as "HH:mm:ss", weekdays as 1 = Sunday .. 7 = Saturday.
 */
public class TimerTrigger {
    private final String startTime;
    private final String endTime;
    private final int[] weekdays;

    public TimerTrigger(String startTime, String endTime, int[] weekdays) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.weekdays = weekdays;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int[] getWeekdays() {
        return weekdays;
    }
}
