package app.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.seltatia.mdinr.login.LoginActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Handles session expiration logic.
 *
 * Listens to Activity lifecycle events and starts
 * the expiration countdown when the app is collapsing,
 * cancels it if another activity is started.
 *
 * Current policy:
 *   - when the app goes to background -- 30 sec
 *   - when user opens the contacts activity -- 2 min
 *   - when user goes to the email client or starts
 *     composing a text message -- 5 min
 *   - when user starts outgoing call -- 10 min
 *   - when user presses [back] in the app -- instantly
 *
 * DO NOT USE MULTIPLE INSTANCES OF THE LOGINACTIVITY.
 */
public class SessionManager implements Application.ActivityLifecycleCallbacks, ExitHandler {
    private static final String TAG = "SessionManager";

    /**
     * Static count of started activities. It drops to zero only when no activity of the app is
     * visible.
     */
    private static int startedCount;
    private Activity loginActivity;
    /**
     * Iteration works on a snapshot, so onActivityDestroyed can remove entries while
     * finishAllActivities loops.
     */
    private List<Activity> activities = new CopyOnWriteArrayList<>();
    private Disposable timer = new CompositeDisposable();

    public static boolean isInBackground() {
        return startedCount == 0;
    }

    private void finishAllActivities(ExitReason reason){
        Log.d(TAG, "finishAllActivities");
        // The login activity is finished only for reasons that set closesLogin. Tracked activities
        // are finished for every reason.
        if (reason.closesLogin && loginActivity != null) {
            loginActivity.finish();
        }
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
        if (timer != null) {
            timer.dispose();
        }
    }

    private void onDelayElapsed(ExitReason reason, Long aLong) {
        finishAllActivities(reason);
    }

    @Override
    public void exit(ExitReason reason) {
        // MAKE_CALL gives 10 * 60000 = 600000 ms and COLLAPSE gives 30000 ms. The float-to-long
        // cast truncates.
        long delay = DateUtils.minutesToMillis(reason.delayMinutes);
        Log.d(TAG, "exitBy " + reason + ", delay = " + delay);
        // A new countdown is scheduled only when timer.isDisposed() returns true. Otherwise the current one
        // stays and this reason's delay is not applied.
        if (timer.isDisposed()) {
            Log.d(TAG, "timer started");
            timer = Observable
                    .timer(delay, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> onDelayElapsed(reason, aLong));
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated " + activity);
        // The exact class is compared, so a subclass of LoginActivity is tracked as a regular
        // activity.
        if (activity.getClass() == LoginActivity.class) {
            // since we only allow storing one instance of the loginActivity, if more of them
            // is launched, we finish them immediately
            if (loginActivity == null) {
                loginActivity = activity;
            } else {
                activity.finish();
            }
        } else {
            this.activities.add(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d(TAG, "onActivityDestroyed " + activity);
        if (activity.getClass() == LoginActivity.class) {
            // A duplicate finished at its creation leaves the tracked sign-in screen in place.
            if (activity == loginActivity) loginActivity = null;
        } else {
            activities.remove(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d(TAG, "onActivityStarted " + activity);
        // The next activity's start comes before the previous one's stop, so moving between
        // screens never lets the count reach zero.
        startedCount++;
        if (timer != null) {
            timer.dispose();
            Log.d(TAG, "Stop timer if it was already started: " + timer.isDisposed());
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d(TAG, "onActivityStopped " + activity);
        startedCount--;
        // The countdown starts only when the last visible activity stops.
        if (startedCount == 0) {
            exit(ExitReason.COLLAPSE);
        }
    }
}
