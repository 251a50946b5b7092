/*
 * Builds and keeps the presenter delegates of one activity and its child views. The constructor
 * creates the interactor and starts it observing. create builds the activity's delegate and
 * bindView builds a child's. rebind and rebindTo give an existing delegate its recreated view, or
 * build one when none exists. start, stop, attachView and detachView forward to the delegates, and
 * destroy clears every delegate's subscriptions before the interactor stops.
 */
package presenter;

import java.util.HashMap;
import java.util.Map;

import app.activityhelper.HelperCallback;
import app.lifecycle.LifecycleObserver;
import app.mvp.BasePresenter;
import app.mvp.MvpPresenter;
import app.mvp.view.PresentedView;

import components.MvpComponents;

import views.BaseView;

/**
 * The presenters of one activity and of the child views it hosts, and the interactor they share.
 * It lives in the activity's PresenterViewModel, so it outlives recreation; the interactor
 * observes from the holder's creation until destroy().
 */
@SuppressWarnings({"rawtypes", "unchecked"})
class PresenterHolder<V extends PresentedView, P extends MvpPresenter, I extends LifecycleObserver, R extends HelperCallback> {

    // The activity's component, which supplies the view, presenter, router and interactor for the
    // activity's own delegate.
    private final BasePresenter<V, P, I, R> component;
    private final I interactor;
    // Null until create runs, either directly or through rebind.
    private PresenterDelegate<V, P, I, R> delegate;
    /**
     * Child delegates by view class, since a recreated child view is a new instance of its class.
     */
    private final Map<Class<?>, PresenterDelegate> children = new HashMap<>();

    PresenterHolder(BasePresenter<V, P, I, R> component) {
        this.component = component;
        interactor = component.createInteractor();
        interactor.startObserving();
    }

    I getInteractor() {
        return interactor;
    }

    /**
     * Builds the activity's own presenter and router for the view its component was made with.
     */
    void create() {
        delegate = new PresenterDelegate<>(this, new MvpComponents<>(component.getView(), component.createPresenter(), component.createRouter()));
        delegate.onCreate();
    }

    /**
     * Builds a child view's presenter and router from the component the child creates.
     */
    void bindView(PresentedView view) {
        BasePresenter childComponent = view.createPresenter();
        PresenterDelegate child = new PresenterDelegate(this, new MvpComponents(view, childComponent.createPresenter(), childComponent.createRouter()));
        // A later child of the same class replaces the earlier entry.
        children.put(view.getClass(), child);
        child.onCreate();
    }

    void rebind(BaseView activity) {
        // Null only when a child view came first and the activity's own presenter is not built yet.
        if (delegate == null) {
            create();
        } else {
            // The existing delegate keeps its presenter and router and only takes the new activity
            // instance as its view.
            delegate.attachView((V) activity);
        }
    }

    void rebindTo(BaseView activity, PresentedView view) {
        PresenterDelegate child = children.get(view.getClass());
        if (child == null) {
            bindView(view);
        } else {
            child.attachView(view);
        }
    }

    void start() {
        // start and stop require create to have run, since delegate is null before it.
        delegate.onStart();
    }

    void stop() {
        delegate.onStop();
    }

    void attachView(PresentedView view) {
        // Requires that a delegate for this view's class was built by bindView or rebindTo.
        children.get(view.getClass()).onStart();
    }

    void detachView(PresentedView view) {
        children.get(view.getClass()).onStop();
    }

    void destroy() {
        // Children are cleared before the activity's own delegate, and the interactor stops last.
        for (PresenterDelegate child : children.values()) {
            child.clearSubscriptions();
        }
        if (delegate != null) {
            delegate.clearSubscriptions();
        }
        interactor.stopObserving();
    }
}
