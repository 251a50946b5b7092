/*
 * Joins one view, its presenter and its router for a screen's lifetime, and keeps three groups of
 * subscriptions. onCreate links the router, presenter and view to this delegate. onStart binds the
 * view as the presenter's model and subscribes the collected view subscriptions. onStop detaches
 * the presenter, and clearSubscriptions drops the view subscriptions and plain disposables. The
 * interactor is not held here but is read from the owning holder on each call.
 */
package presenter;

import android.content.Intent;

import app.activityhelper.ActivityHelper;
import app.activityhelper.HelperCallback;
import app.activityhelper.TypeRegistry;
import app.lifecycle.LifecycleObserver;
import app.mvp.MvpPresenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import helperimpl.ActivityHelperImpl;

import app.mvp.view.PresentedView;

import viewsubscriptions.ViewSubscription;
import viewsubscriptions.ViewSubscriptions;

import logging.PresenterLog;

import components.MvpComponents;

/**
 * Binds a view to its presenter and router and keeps their subscriptions.
 */

public class PresenterDelegate<V extends PresentedView, P extends MvpPresenter, I extends LifecycleObserver, R extends HelperCallback>
        implements PresenterComponent<V, R, I>, ActivityCallbacks, PresenterHost<P> {

    private PresenterHolder<?, P, I, R> holder;
    private V view;
    private R router;
    private P presenter;
    /**
     * Collected view subscriptions are subscribed against the current view in onStart and
     * unsubscribed in clearSubscriptions.
     */
    private ViewSubscriptions<V> viewSubscriptions = new ViewSubscriptions<>();
    private CompositeDisposable stopSubscriptions = new CompositeDisposable();
    /**
     * clearSubscriptions uses clear rather than dispose, so this composite still accepts new
     * disposables afterwards.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();

    PresenterDelegate(PresenterHolder<?, P, I, R> holder, MvpComponents<V, P, R> components) {
        this.holder = holder;
        this.view = components.getView();
        this.presenter = components.getPresenter();
        this.router = components.getRouter();

    }

    private ViewSubscriptions getViewSubscriptions() {
        return viewSubscriptions;
    }

    @Override
    public void addSubscription(Disposable subscription) {
        subscriptions.add(subscription);
    }

    @Override
    public void handleActivityResult(boolean isResultOk, TypeRegistry.Token token, Intent data) {
        getRouter().onResult(isResultOk, token, data);
    }

    @Override
    public void addViewSubscription(ViewSubscription<V> viewSubscription) {
        viewSubscriptions.add(viewSubscription);
    }

    @Override
    public ActivityHelper createRouter() {
        // The helper gets a method reference rather than the collection, so it reaches this
        // delegate's view subscriptions each time it asks.
        return new ActivityHelperImpl<>(view.getActivity(), this::getViewSubscriptions);
    }

    @Override
    public R getRouter() {
        return router;
    }

    @Override
    public I getInteractor() {
        return holder.getInteractor();
    }

    void onCreate() {
        PresenterLog.log(this, "onCreate");
        // The router and presenter get this delegate before the view does, so both are linked by
        // the time the view learns its host.
        router.setPresenter(this);
        presenter.attachView(this);
        view.attachHost(this);
    }

    void onStop() {
        PresenterLog.log(this, "onStop");
        stopSubscriptions.clear();
        presenter.detach();
    }

    void onStart() {
        PresenterLog.log(this, "onStart");
        // The presenter receives the view as its model before the view receives the presenter, and
        // view subscriptions run last, once both are linked.
        presenter.bindModel(view);
        view.setPresenter(presenter);
        viewSubscriptions.subscribeAll(view);
    }

    void clearSubscriptions() {
        PresenterLog.log(this, "onStop");
        viewSubscriptions.unsubscribeAll();
        PresenterLog.log(this, "onStop, mUnsubscribeOnStopSubscriptions.size() " + subscriptions.size());
        subscriptions.clear();
    }

    @Override
    public P getPresenter() {
        return presenter;
    }

    /**
     * Replaces only the view. The presenter and router stay as they are, and view subscriptions
     * reach the new view at the next onStart.
     */
    void attachView(V view) {
        this.view = view;
        view.attachHost(this);
    }
}
