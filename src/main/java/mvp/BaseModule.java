/*
 * Holds the view a screen's component was made with, fixed at construction, and serves it as
 * getView to both component interfaces.
 */
package mvp;

import presenter.ViewPresenter;

/**
 * Component of an activity screen built around its view: subclasses make the presenter, router and
 * interactor.
 */
public abstract class BaseModule<V, P, I, R> implements ViewModule<V, P, I, R>, ViewPresenter<V, P, I, R> {

    private final V view;

    protected BaseModule(V view) {
        this.view = view;
    }

    @Override
    public V getView() {
        return view;
    }
}
