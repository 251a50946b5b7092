/*
 * getView here returns the router from the component, not a view.
 */
package presenters;

/**
 * Presenter base for presenters that reach their router through getView().
 */
public abstract class BasePresenter<V, R, I> extends presenter.BasePresenter<V, R, I> {

    protected R getView() {
        return getRouter();
    }
}
