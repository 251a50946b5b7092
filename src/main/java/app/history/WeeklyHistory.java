package app.history;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

public class WeeklyHistory {
    private List<InrHistoryResult> results = new ArrayList<>();
    private List<DatedResult> markers = new ArrayList<>();

    /**
     * Adds a ScheduledMarker for each Sunday-to-Saturday week with no result, walking back from
     * the most recent Saturday (today if today is Saturday; on Monday, (1 + 1) % 7 = 2 days back).
     * Stops at fromDate, after 8 markers, or before the 20th result when there are exactly 20.
     */
    private void addWeeklyMarkers(DateTime fromDate, List<InrHistoryResult> lastResults) {

        // get to now
        DateTime datetime = DateTime.now();
        // start of day
        datetime = datetime.minusMillis(datetime.getMillisOfDay());

        // go back to the most recent saturday
        datetime = datetime.minusDays((datetime.getDayOfWeek() + 1) % 7);
        // last millisecond of that saturday
        datetime = datetime.minusMillis(datetime.getMillisOfDay()).minusMillis(1).plusDays(1);

        // start of that week's sunday
        DateTime cur = datetime.minusDays(6).minusMillis(datetime.getMillisOfDay());


        // maximum number of markers is 8
        int count = 8;
        // go back in time
        while (cur.isAfter(fromDate) && (count > 0)) {
            // if there are exactly 20 results
            if ((lastResults.size() == 20)
                    // and 'cur' is before the last one
                    && cur.isBefore(lastResults.get(19).getDate()))
                break;

            // look for a result within this week
            boolean missed = true;
            for (InrHistoryResult r : lastResults) {
                // Both bounds are strict, so a result exactly at Sunday 00:00 or Saturday
                // 23:59:59.999 does not count for the week. missed stays true only when no result
                // falls inside.
                if (cur.isBefore(r.getDate()) && datetime.isAfter(r.getDate())) {
                    missed = false;
                    break;
                }
            }


            if (missed) {
                count--;
                // cur is Sunday 00:00, so the marker is dated Monday 00:00 of the empty week.
                markers.add(new ScheduledMarker(new DateTime(cur.plusDays(1))));
            }

            // Both bounds move back one week together, keeping the window at seven days.
            datetime = datetime.minusDays(7);
            cur = cur.minusDays(7);
        }
    }

    public List<DatedResult> getMarkers() {
        return markers;
    }

    /**
     * Counts every marker in the given month and year, results included, because update puts both
     * kinds in markers.
     */
    public int countInMonth(DateTime month) {
        int actualCount = 0;
        int monthSelected = month.getMonthOfYear();
        int yearSelected = month.getYear();

        for (DatedResult r : markers) {
            if (r.getDate().getMonthOfYear() == monthSelected && r.getDate().getYear() == yearSelected)
                actualCount++;
        }
        return actualCount;
    }

    public List<InrHistoryResult> getResults() {
        return results;
    }


    /**
     * Order matters: results are copied into markers before the weekly markers are added, and
     * sorting runs last so both kinds interleave newest first.
     */
    public void update(DateTime fromDate, List<InrHistoryResult> lastResults) {
        markers.clear();
        results.clear();

        results.addAll(lastResults);
        markers.addAll(lastResults);
        addWeeklyMarkers(fromDate, lastResults);
        Collections.sort(markers);
    }
}
