/*
 * Checks HomeActivity after a stubbed sign-in, covering three things. It checks the five tabs and
 * how the header follows the selected tab. It checks that an update check ending in an error
 * leaves Home running with no started activity and no snackbar. It checks the session timeout. The
 * timeout test swaps RxJava's computation scheduler for a TestScheduler so time moves only when
 * the test advances it, and the After method resets the plugins so later tests get real schedulers
 * again.
 */
package com.seltatia.mdinr.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import app.util.SessionManager;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void signIn() throws Exception {
        // Every test starts from a signed-in session served by the stub server.
        StubServer.signIn();
    }

    @After
    public void resetSchedulers() {
        // Removes the scheduler handler installed by the timeout test; without this, later tests
        // would schedule computation timers on a clock nobody advances.
        RxJavaPlugins.reset();
    }

    /**
     * Walks the view tree depth first and stops at the first Snackbar layout, so a snackbar
     * attached anywhere below the given root is found.
     */
    private static boolean hasSnackbar(View view) {
        if (view instanceof Snackbar.SnackbarLayout) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasSnackbar(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    @Test
    public void homeShowsFiveTabsUnderTheHeaderAndFollowsTheSelectedTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        assertEquals(5, tabs.getTabCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.logo).getVisibility());

        // Selecting tab index 3 must set the page name to R.string.message, hide the logo, show
        // the right header button and hide the reorder status button.
        tabs.getTabAt(3).select();
        assertEquals(home.getString(R.string.message), ((android.widget.TextView) home.findViewById(R.id.pageName)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.logo).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rightButton).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.fab_check_reorder_status).getVisibility());
    }

    @Test
    public void withoutAnUpdateFromPlayNoUpdateFlowStartsAndNoRestartIsOffered() {
        // Under Robolectric Play answers the update request with an error: Home must go on as without an update.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Drains the main looper so the update check's callback has run before the test asserts
        // that nothing was started.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        assertFalse(hasSnackbar(home.findViewById(R.id.home_container)));
        assertFalse(home.isFinishing());
    }

    @Test
    public void sessionEndsThirtySecondsAfterTheAppGoesToTheBackgroundAndAtOnceOnBack() throws Exception {
        // Robolectric keeps the app's statics from test to test and never stops the activities of earlier tests.
        Field started = SessionManager.class.getDeclaredField("startedCount");
        started.setAccessible(true);
        // Sets SessionManager's static started count to zero through reflection. Activities from
        // earlier tests are never stopped, so their counts would otherwise keep the app looking as
        // if it were in the foreground.
        started.setInt(null, 0);
        TestScheduler clock = new TestScheduler();
        // Every request for the computation scheduler now returns the test clock, so the session
        // timer moves only on advanceTimeBy or triggerActions.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();

        controller.pause().stop();
        // Twenty-nine seconds after stop is one second short of the timeout. The restart that
        // follows must cancel the timer, shown by 60 more seconds passing with Home still open.
        clock.advanceTimeBy(29, TimeUnit.SECONDS);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());
        controller.restart().resume();
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());

        controller.pause().stop();
        // A full 30 seconds in the background ends the session; await polls until the finish has
        // been posted and run.
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        StubServer.await(home::isFinishing);
        assertTrue(home.isFinishing());

        HomeActivity second = Robolectric.buildActivity(HomeActivity.class).setup().get();
        second.onBackPressed();
        // triggerActions runs only the actions already due at the clock's current time, so the
        // finish after back press must come without any time passing.
        clock.triggerActions();
        StubServer.await(second::isFinishing);
        assertTrue(second.isFinishing());
    }
}
