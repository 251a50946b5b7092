/*
 * Thin subclass whose getView() returns getModel(), which is the I-typed interactor and not the
 * view.
 */
package app.presenter;

/**
 * Presenter base for presenters that read their interactor through getView().
 */
public abstract class BasePresenter<V, R, I> extends presenter.BasePresenter<V, R, I> {

    protected I getView() {
        return getModel();
    }
}
