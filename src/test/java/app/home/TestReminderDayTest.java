/*
 * Checks that opening the home screen with reminders switched on stores, as the last test day, the
 * weekday of the patient's newest compliant INR result. The expected day is worked out from the
 * server's stored results before HomeActivity starts. The test then waits for the setting to leave
 * -1.
 */
package app.home;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.seltatia.mdinr.StubServer;
import com.seltatia.mdinr.home.activity.HomeActivity;
import com.seltatia.mdinr.mdInrApplication;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TestReminderDayTest {

    // The weekly reminder is re-armed on the newest compliant result's weekday, numbered as the days spinner
    // and the alarm read it (Calendar.DAY_OF_WEEK: Saturday 0, Sunday 1, Monday 2 ... Friday 6).
    @Test
    public void reminderDayIsTheNewestResultsWeekdayInTheSpinnersNumbering() throws Exception {
        StubServer.signIn();
        mdInrApplication.getSettings().setReminderState(true);
        JsonObject newest = null;
        for (com.google.gson.JsonElement e : StubServer.start().patient(StubServer.PATIENT_ID).getAsJsonArray("results")) {
            JsonObject result = e.getAsJsonObject();
            // ISO timestamps of one layout sort by time as plain strings, so compareTo picks the
            // newest; results that are not compliant never count.
            if (result.get("IsCompliant").getAsBoolean() && (newest == null
                    || result.get("TestDateUtc").getAsString().compareTo(newest.get("TestDateUtc").getAsString()) > 0)) {
                newest = result;
            }
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(new DateTime(newest.get("TestDateUtc").getAsString()).getMillis());
        // Example: a result on a Wednesday gives DAY_OF_WEEK 4, and 4 % 7 = 4; a Saturday gives 7
        // % 7 = 0. The calendar uses the default time zone, so the weekday is the local one.
        int expected = calendar.get(Calendar.DAY_OF_WEEK) % 7;

        Robolectric.buildActivity(HomeActivity.class).setup();
        StubServer.await(() -> mdInrApplication.getSettings().getLastTestDay() != -1);

        assertEquals(expected, mdInrApplication.getSettings().getLastTestDay());
    }
}
