/*
 * Lets subclasses implement createScreen and createNavigator, while the framework-facing
 * createPresenter and createRouter just delegate to them.
 */
package app.util;

import app.activityhelper.HelperCallback;
import app.mvp.MvpPresenter;
import app.mvp.view.PresentedView;

/**
 * Component of a child view under its own names: the screen is the presenter and the navigator
 * the router.
 */
public abstract class BasePresenter<V extends PresentedView, P extends MvpPresenter, R extends HelperCallback> extends BasePresenterFactory<V, P, R> {

    protected BasePresenter(V view) {
        super(view);
    }

    /**
     * Invoked on every createPresenter call, so whatever it returns is what the framework gets
     * each time.
     */
    public abstract P createScreen();

    public abstract R createNavigator();

    @Override
    public P createPresenter() {
        return createScreen();
    }

    @Override
    public R createRouter() {
        return createNavigator();
    }
}
