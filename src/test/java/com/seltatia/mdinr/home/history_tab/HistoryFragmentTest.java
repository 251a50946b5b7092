/*
 * Tests the History tab of Home under Robolectric against the stub server. In portrait the list
 * shows results with their range and one row per missed week since the last billable date; tapping
 * a missed week opens TestResultsActivity in add-missing mode. In landscape the chart takes the
 * place of the list. The last test cuts the server's results down to one to check the chart's axis
 * labels, and restores them in a finally block because all tests share the server data.
 */
package com.seltatia.mdinr.home.history_tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.StubServer;
import com.seltatia.mdinr.home.activity.HomeActivity;
import com.seltatia.mdinr.mdInrApplication;
import com.seltatia.mdinr.results.TestResultsActivity;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.inr.InrResultIntents;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    @Before
    public void signIn() throws Exception {
        StubServer.signIn();
        // Missed weeks are looked for back to the last billable date: ten weeks back leaves weeks without a result.
        mdInrApplication.getSettings().setLastBillableDate(DateTime.now().minusWeeks(10).toString());
    }

    private static View historyTab(HomeActivity activity) {
        // Finds the tab by fragment type rather than by pager position and returns its root view;
        // if no such fragment is found, the test fails with an AssertionError.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HistoryFragmentImpl) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no history tab");
    }

    /** The first row of the list holding a view of the given id. */
    private static View row(RecyclerView list, int id) {
        // Only rows currently laid out are children of the RecyclerView, so null can mean the row
        // is off screen or not loaded yet.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    // J15: results listed by month with their range, a row per missed week, whose tap opens the form in add-missing mode.
    @Test
    public void historyListsResultsAndMissedWeeksThatOpenTheFormToAddOne() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        RecyclerView list = historyTab(activity).findViewById(R.id.tests_list);
        StubServer.await(() -> {
            // Measures and lays out the list on every poll, so newly loaded adapter items become
            // child views that row can find; the 4000-pixel height leaves room for many rows.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 4000);
            return row(list, R.id.missed_week) != null;
        });

        View result = row(list, R.id.inr_range);
        assertNotNull(result);
        assertTrue(((TextView) result.findViewById(R.id.inr_range)).getText().length() > 0);

        row(list, R.id.missed_week).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The missed-week row's click must start the results form and nothing else, so the next
        // started activity is taken from the activity's shadow.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TestResultsActivity.class.getName(), started.getComponent().getClassName());
        // The started intent's extras must carry the add-missing flag as InrResultIntents reads
        // it.
        assertTrue(InrResultIntents.getAddMissing(started.getExtras()));
    }

    // J15: in landscape the tab shows the chart in place of the list.
    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsTheChart() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View tab = historyTab(activity);
        // The chart becomes visible only after the results have loaded, so the test waits for that
        // before checking both views.
        StubServer.await(() -> tab.findViewById(R.id.chart).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, tab.findViewById(R.id.chart).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.tests_list).getVisibility());
    }

    // J15 with one result: the chart widens its one-point axis and asks for labels at -1 and 1 too, which stay empty.
    @Test
    @Config(qualifiers = "land")
    public void chartOfASingleResultLabelsOnlyItsPoint() throws Exception {
        // start() returns the running server; the results array is edited in place, so the app
        // reads the shortened list.
        JsonArray results = StubServer.start().patient(StubServer.PATIENT_ID).getAsJsonArray("results");
        // A deep copy keeps every result, so the removed ones can be added back afterwards.
        JsonArray all = results.deepCopy();
        while (results.size() > 1) results.remove(1);
        try {
            HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
            ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
            LineChart chart = historyTab(activity).findViewById(R.id.chart);
            // Waits until the chart has been given data, since the formatter's labels depend on
            // the points set.
            StubServer.await(() -> chart.getData() != null);
            XAxis axis = chart.getXAxis();
            assertEquals("", axis.getValueFormatter().getFormattedValue(-1f, axis));
            assertEquals("", axis.getValueFormatter().getFormattedValue(1f, axis));
            // Index 0 is the only point and must get a label, while -1 and 1 around it format to
            // the empty string.
            assertFalse(axis.getValueFormatter().getFormattedValue(0f, axis).isEmpty());
        } finally {
            // Appends results 1 onward after the kept first one, restoring the original order even
            // when an assertion above failed.
            for (int i = 1; i < all.size(); i++) results.add(all.get(i));
        }
    }
}
