/*
 * Base for history entries that carry an integer type and a date, where compareTo orders entries
 * newest first.
 */
package app.history;

import org.joda.time.DateTime;

public abstract class DatedResult implements Comparable<DatedResult> {

    private DateTime date;
    private int type;

    public DatedResult(int type, DateTime date) {
        this.type = type;
        this.date = date;
    }

    @Override
    public int compareTo(DatedResult result) {
        // A later date sorts earlier, so this returns -1.
        if (getDate().isAfter(result.getDate())) {
            return -1;
        } else if (getDate().isBefore(result.getDate())) {
            return 1;
        } else
            return 0;
    }

    public DateTime getDate() {
        return date;
    }

    public int getType() {
        return type;
    }
}
