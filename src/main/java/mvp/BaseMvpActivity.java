/*
 * Ties an AppCompat activity to the PresenterLifecycle calls and hands its presenter through a
 * fixed chain of bind hooks. PresenterLifecycle gets create on onCreate, start once per instance
 * on the first onStart, and stop on onDestroy. A PublishSubject fires on destroy to end the
 * streams wrapped by untilDestroyed and its aliases. The host given by attachHost receives
 * activity results before the child fragments do. Component lookup walks a chain of overridable
 * factory methods that ends in an exception.
 */
package mvp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.activityhelper.TypeRegistry;
import app.mvp.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import presenter.ActivityCallbacks;
import presenter.PresenterLifecycle;
import presenter.PresenterViewModel;

import views.BaseView;

/**
 * Base of the screen activities. The screen's presenter is built on create from the component the
 * screen creates, takes the activity as its view on the first start and gives it back on destroy.
 * The activity binds the presenter's streams in the presenter hook it overrides; they end on
 * destroy. Screens name the component hook and the presenter hook in their own ways, so every
 * name is here.
 */
public abstract class BaseMvpActivity<P> extends AppCompatActivity implements BaseView<P> {

    /**
     * Emits once, in onDestroy; takeUntil on it completes every stream wrapped here.
     */
    private final PublishSubject<Object> destroys = PublishSubject.create();
    /**
     * Null until the first getPresenterViewModel call, then cached.
     */
    private PresenterViewModel presenterViewModel;
    private ActivityCallbacks host;
    /**
     * Guards against later onStart calls of the same instance, so PresenterLifecycle.start runs
     * once per activity instance; a recreated activity starts with false again.
     */
    private boolean presenterStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PresenterLifecycle.create(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!presenterStarted) {
            presenterStarted = true;
            PresenterLifecycle.start(this);
        }
    }

    @Override
    protected void onDestroy() {
        // stop is called before the destroy signal and before super.onDestroy.
        PresenterLifecycle.stop(this);
        // Completes the streams bound through untilDestroyed and its aliases.
        destroys.onNext(this);
        super.onDestroy();
    }

    /**
     * The result goes to this screen's router and to the routers of its child views.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requires attachHost to have run. RESULT_OK becomes true, and TypeRegistry turns the raw
        // request code back into its token.
        host.handleActivityResult(resultCode == Activity.RESULT_OK, TypeRegistry.create(requestCode), data);
        // Each child fragment is given the same raw codes.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Kept from the first call, since the store may be cleared before onDestroy.
     */
    @Override
    public PresenterViewModel getPresenterViewModel() {
        if (presenterViewModel == null) {
            presenterViewModel = new ViewModelProvider(this).get(PresenterViewModel.class);
        }
        return presenterViewModel;
    }

    @Override
    public BasePresenter getPresenterFactory() {
        // The presenter factory is whatever the component hook chain returns.
        return createComponent();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void attachHost(ActivityCallbacks host) {
        this.host = host;
    }

    @Override
    public void setPresenter(P presenter) {
        // Hooks run in this fixed order. All are empty here, so a screen overrides the one it uses
        // and the rest stay no-ops.
        attachView(presenter);
        bindModel(presenter);
        bindPresenter(presenter);
        bindViewModel(presenter);
        onBindPresenter(presenter);
        onPresenterReady(presenter);
    }

    public void attachView(P presenter) {
    }

    public void bindModel(P presenter) {
    }

    public void bindPresenter(P presenter) {
    }

    public void bindViewModel(P presenter) {
    }

    public void onBindPresenter(P presenter) {
    }

    public void onPresenterReady(P presenter) {
    }

    /**
     * Component hooks: each falls back on the next, and a screen overrides the one it names.
     */
    public BasePresenter createComponent() {
        // Example: a screen that overrides only getFactory gets it here by way of
        // createMeterConnection, createFactory and getFactory.
        return createMeterConnection();
    }

    public BasePresenter createMeterConnection() {
        return createFactory();
    }

    public BasePresenter createFactory() {
        return getFactory();
    }

    public BasePresenter getFactory() {
        return createPresenter();
    }

    @Override
    public BasePresenter createPresenter() {
        return getPresenter();
    }

    public BasePresenter getPresenter() {
        return createViewModel();
    }

    public BasePresenter createViewModel() {
        return createComponentCompat();
    }

    public BasePresenter createComponentCompat() {
        return createComponentFactory();
    }

    public BasePresenter createComponentFactory() {
        return getMeterConnector();
    }

    public BasePresenter getMeterConnector() {
        // Reached only when no hook in the chain is overridden; the message names the concrete
        // activity class.
        throw new IllegalStateException(getClass().getName() + " creates no component");
    }

    /**
     * The stream until this activity is destroyed.
     */
    protected <T> Observable<T> untilDestroyed(Observable<T> source) {
        // takeUntil completes the stream at the first destroy signal. A stream wrapped after
        // onDestroy does not end this way, since PublishSubject does not replay.
        return source.takeUntil(destroys);
    }

    /**
     * bindObservable, bindTo, bindToLifecycle and observe are aliases of untilDestroyed.
     */
    protected <T> Observable<T> bindObservable(Observable<T> source) {
        return untilDestroyed(source);
    }

    protected <T> Observable<T> bindTo(Observable<T> source) {
        return untilDestroyed(source);
    }

    protected <T> Observable<T> bindToLifecycle(Observable<T> source) {
        return untilDestroyed(source);
    }

    protected <T> Observable<T> observe(Observable<T> source) {
        return untilDestroyed(source);
    }
}
