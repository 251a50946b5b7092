/*
 * Drives a screen presenter through one creation pass, repeated view attaches and a final destroy.
 * attachView stores the component, registers destroy as a disposable on it, reports to
 * PresenterLifecycle, then runs the creation hooks in a fixed order. bindModel reports the view
 * and runs the per-view hooks. A PublishSubject fires on detach to end the streams wrapped by
 * bind, and getters of several names read the router and interactor from the stored component.
 */
package presenter;

import action.ViewAction;

import app.mvp.MvpPresenter;
import app.mvp.PresenterLifecycle;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposables;
import io.reactivex.subjects.PublishSubject;

/**
 * Base of the screen presenters. The delegate gives it its router and interactor once
 * (attachView), then its view (bindModel) and takes the view back (detach); the streams bound
 * with bind() and its other names end at that detach. View actions wait until a view is there.
 * Subclasses override the hooks under the names they use.
 */
public abstract class BasePresenter<V, R, I> implements MvpPresenter<V, R, I> {

    /**
     * Fires on each detach. Because PublishSubject does not replay, a stream bound after one
     * detach runs until the following one.
     */
    private final PublishSubject<Object> detaches = PublishSubject.create();
    /**
     * Null until attachView; the router and interactor getters and withView need it set first.
     */
    private PresenterComponent<V, R, I> component;

    @Override
    public void attachView(PresenterComponent<V, R, I> component) {
        this.component = component;
        // The presenter's destroy runs when this disposable is disposed, which ties it to the
        // component's subscriptions rather than to detach.
        component.addSubscription(Disposables.fromAction(this::destroy));
        // PresenterLifecycle is told before any creation hook runs.
        PresenterLifecycle.onCreate(this, component);
        onCreate();
        onInitialize();
        onAttached();
        onModelAttached();
        bindViewModel();
        subscribeToView();
        subscribeData();
        onViewReady();
    }

    @Override
    public void bindModel(V view) {
        PresenterLifecycle.onViewAttached(this, view);
        // Per-view hooks run after PresenterLifecycle has the view, in the order attachView,
        // bindView, onViewAttached.
        attachView(view);
        bindView(view);
        onViewAttached(view);
    }

    @Override
    public void detach() {
        // Signals before onViewDetached, so the bound streams have already ended when the hook
        // runs.
        detaches.onNext(this);
        onViewDetached();
    }

    private void destroy() {
        PresenterLifecycle.onDestroy(this);
        onDestroy();
    }

    /**
     * Hooks run once, when the router and interactor are given.
     */
    protected void onCreate() {
    }

    protected void onInitialize() {
    }

    protected void onAttached() {
    }

    protected void onModelAttached() {
    }

    protected void bindViewModel() {
    }

    protected void subscribeToView() {
    }

    protected void subscribeData() {
    }

    protected void onViewReady() {
    }

    /**
     * Hooks run each time a view is given.
     */
    public void attachView(V view) {
    }

    public void bindView(V view) {
    }

    public void onViewAttached(V view) {
    }

    protected void onViewDetached() {
    }

    /**
     * Runs when the presenter is dropped for good.
     */
    protected void onDestroy() {
    }

    protected R getRouter() {
        // getRouter, getNavigator and getState all return the component's router.
        return component.getRouter();
    }

    protected R getNavigator() {
        return component.getRouter();
    }

    protected R getState() {
        return component.getRouter();
    }

    protected I getModel() {
        // getModel, getInteractor and getMainView all return the component's interactor.
        return component.getInteractor();
    }

    protected I getInteractor() {
        return component.getInteractor();
    }

    protected I getMainView() {
        return component.getInteractor();
    }

    /**
     * The stream until the view is taken back.
     */
    protected <T> Observable<T> bind(Observable<T> source) {
        // Ends at the next detach, not at destroy.
        return source.takeUntil(detaches);
    }

    protected <T> Observable<T> bindObservable(Observable<T> source) {
        // bindObservable, bindToLifecycle, observe, subscribeTo and untilUnbound are aliases of
        // bind.
        return bind(source);
    }

    protected <T> Observable<T> bindToLifecycle(Observable<T> source) {
        return bind(source);
    }

    protected <T> Observable<T> observe(Observable<T> source) {
        return bind(source);
    }

    protected <T> Observable<T> subscribeTo(Observable<T> source) {
        return bind(source);
    }

    protected <T> Observable<T> untilUnbound(Observable<T> source) {
        return bind(source);
    }

    protected void withView(ViewAction<V> action) {
        // The action is handed to the component as a view subscription; runOnView makes the same
        // call.
        component.addViewSubscription(action::run);
    }

    protected void runOnView(ViewAction<V> action) {
        withView(action);
    }
}
