/*
 * Pairs each home-screen page with the string resource of its title and an ActivityInfo
 * screen-orientation constant. Both values are fixed per constant and are only read back through
 * the two getters.
 */
package app.home;

import android.content.pm.ActivityInfo;

import com.seltatia.lincare.mdinr.R;

/**
 * The pages of the home screen. The first five are its tabs, in pager order; the last three are
 * the More tab's sub-screens and carry its title. Only the history tab turns with the device, to
 * show its chart in landscape.
 */
public enum HomeTab {
    /**
     * The first five constants keep their declared order because the type comment ties that order
     * to the pager.
     */
    SELF_TEST(R.string.self_test, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT),
    HISTORY(R.string.history, ActivityInfo.SCREEN_ORIENTATION_SENSOR),
    ORDERS(R.string.orders_title, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT),
    MESSAGE(R.string.message, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT),
    MORE(R.string.more, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT),
    FAQ(R.string.more, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT),
    FAQ_DETAIL(R.string.more, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT),
    TERMS(R.string.more, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    private final int titleRes;
    /**
     * Holds one of the ActivityInfo.SCREEN_ORIENTATION_* values. SENSOR lets the screen follow the
     * device's rotation, and PORTRAIT keeps it upright.
     */
    private final int orientation;

    HomeTab(int titleRes, int orientation) {
        this.titleRes = titleRes;
        this.orientation = orientation;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getOrientation() {
        return orientation;
    }
}
