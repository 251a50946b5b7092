package app.history;

import org.joda.time.DateTime;

public class ScheduledMarker extends DatedResult {

    public ScheduledMarker(DateTime date) {
        // Type 2 marks a scheduled entry; results use 1.
        super(2, date);
    }

}
