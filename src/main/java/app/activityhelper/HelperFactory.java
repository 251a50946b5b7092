/*
 * Static factory that picks the ActivityHelper implementation by host type: an Activity gets an
 * activity-backed helper and a Fragment gets a fragment-backed one.
 */
package app.activityhelper;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import app.activityhelper.impl.ActivityBackedHelper;
import app.activityhelper.impl.FragmentBackedHelper;

public abstract class HelperFactory {

    public static ActivityHelper forActivity(Activity activity) {
        return new ActivityBackedHelper(activity);
    }

    public static ActivityHelper forFragment(Fragment fragment) {
        return new FragmentBackedHelper(fragment);
    }

}
