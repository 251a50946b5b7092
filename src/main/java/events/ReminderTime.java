/*
 * Holds an hour and a minute of day as two integers.
 */
package events;

/**
 * The time of day picked for the test reminder, 24-hour.
 */
public class ReminderTime {
    private final int hour;
    private final int minute;

    /**
     * Values are kept as passed, such as 18 and 30 for half past six in the evening.
     */
    public ReminderTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }
}
