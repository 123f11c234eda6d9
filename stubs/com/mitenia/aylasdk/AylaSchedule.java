// Stand-in for the SDK's schedule: one of a device's fixed slots; when active, at start sets a property, at end another.
package com.mitenia.aylasdk;

public class AylaSchedule {
    private final String name;
    private boolean active;
    private String start = "00:00:00", end = "00:00:00";
    private int[] days = new int[0];
    private String startProperty, endProperty;
    private int startValue, endValue;

    AylaSchedule(String name) {
        this.name = name;
    }

    AylaSchedule(AylaSchedule o) {
        name = o.name;
        active = o.active;
        start = o.start;
        end = o.end;
        days = o.days.clone();
        startProperty = o.startProperty;
        endProperty = o.endProperty;
        startValue = o.startValue;
        endValue = o.endValue;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** "HH:mm:ss". */
    public String getStartTimeEachDay() {
        return start;
    }

    public void setStartTimeEachDay(String start) {
        this.start = start;
    }

    public String getEndTimeEachDay() {
        return end;
    }

    public void setEndTimeEachDay(String end) {
        this.end = end;
    }

    /** 1 = Sunday .. 7 = Saturday. */
    public int[] getDaysOfWeek() {
        return days;
    }

    public void setDaysOfWeek(int[] days) {
        this.days = days.clone();
    }

    /** The value set on the start property at the start time. */
    public int getStartValue() {
        return startValue;
    }

    public void setActions(String startProperty, int startValue, String endProperty, int endValue) {
        this.startProperty = startProperty;
        this.startValue = startValue;
        this.endProperty = endProperty;
        this.endValue = endValue;
    }
}
