package mvp;

import component.MeterConnection;

/**
 * Component of the home screen built around its view, under its own names: the view listener is
 * the presenter, the main view is the interactor and the order presenter is the router.
 */
public abstract class BasePresenterFactory<V, P, I, R> implements MeterConnection<V, P, I, R> {

    private final V view;

    protected BasePresenterFactory(V view) {
        this.view = view;
    }

    @Override
    public V getView() {
        return view;
    }

    public abstract P createViewListener();

    public abstract I createMainView();

    public abstract R createOrderPresenter();

    @Override
    public P createPresenter() {
        return createViewListener();
    }

    @Override
    public I createInteractor() {
        return createMainView();
    }

    @Override
    public R createRouter() {
        return createOrderPresenter();
    }
}
