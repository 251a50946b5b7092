/*
 * Forwards every call to an activity helper. Starts, permission requests, intent handling, cancel
 * and finish are queued on the delegate's view subscriptions. Each runs when a view is there,
 * after helperFor has switched to a helper for that view's activity, carrying the saved state
 * across. State, bundle and intent accessors act at once on whichever helper is current.
 */
package helperimpl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.activityhelper.ActivityHelper;
import app.activityhelper.HelperFactory;
import app.activityhelper.TypeRegistry;
import app.mvp.view.PresentedView;

import viewsubscriptions.ViewSubscriptions;

/**
 * The helper a router gets. Starts, permission requests and finishing wait until the view is
 * there and then run on the view's current activity, so they also work after recreation.
 */
public class ActivityHelperImpl<V extends PresentedView> implements ActivityHelper {

    /**
     * Gives the view subscriptions of the delegate that made this helper.
     */
    public interface SubscriptionsSource<V> {
        ViewSubscriptions<V> get();
    }

    private final SubscriptionsSource<V> subscriptions;
    /**
     * The activity and the helper are only replaced together, so the helper always belongs to this
     * activity.
     */
    private Activity activity;
    private ActivityHelper helper;

    public ActivityHelperImpl(Activity activity, SubscriptionsSource<V> subscriptions) {
        this.activity = activity;
        this.helper = HelperFactory.forActivity(activity);
        this.subscriptions = subscriptions;
    }

    /**
     * When the view's activity is a new one, a helper for it takes over this helper's state.
     */
    private ActivityHelper helperFor(V view) {
        Activity current = view.getActivity();
        // This is an identity check: a recreated activity is a new instance even when it shows the
        // same screen.
        if (current != activity) {
            // State is taken from the old helper before it is dropped and restored into the new
            // one.
            Bundle state = helper.saveState();
            activity = current;
            helper = HelperFactory.forActivity(current);
            helper.restoreState(state);
        }
        return helper;
    }

    @Override
    public void startWithIntent(TypeRegistry.Token token, Intent intent) {
        // Only queued here; the token and intent are captured and the start runs once the
        // subscriptions supply a view.
        subscriptions.get().add(view -> helperFor(view).startWithIntent(token, intent));
    }

    @Override
    public void startWithBundle(TypeRegistry.Token token, Bundle bundle) {
        subscriptions.get().add(view -> helperFor(view).startWithBundle(token, bundle));
    }

    @Override
    public void requestPermission(TypeRegistry.Token token) {
        subscriptions.get().add(view -> helperFor(view).requestPermission(token));
    }

    @Override
    public void handleIntent(Intent intent) {
        subscriptions.get().add(view -> helperFor(view).handleIntent(intent));
    }

    @Override
    public Bundle saveState() {
        // Not queued, so this reads the helper of the last activity seen, which is the
        // constructor's activity until a queued action runs.
        return helper.saveState();
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        helper.restoreState(savedInstanceState);
    }

    @Override
    public void setBundle(Bundle bundle) {
        helper.setBundle(bundle);
    }

    @Override
    public Intent getIntent() {
        return helper.getIntent();
    }

    @Override
    public void setIntent(Intent intent) {
        helper.setIntent(intent);
    }

    @Override
    public void cancel() {
        subscriptions.get().add(view -> helperFor(view).cancel());
    }

    @Override
    public void finish() {
        subscriptions.get().add(view -> helperFor(view).finish());
    }
}
