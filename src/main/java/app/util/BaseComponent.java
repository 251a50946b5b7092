/*
 * Abstract pass-through over BasePresenterFactory with no members of its own; only its type bounds
 * on view, presenter and router are added.
 */
package app.util;

import app.activityhelper.HelperCallback;
import app.mvp.MvpPresenter;
import app.mvp.view.PresentedView;

/**
 * Component of a child view: subclasses make the presenter and the router.
 */
public abstract class BaseComponent<V extends PresentedView, P extends MvpPresenter, R extends HelperCallback> extends BasePresenterFactory<V, P, R> {

    protected BaseComponent(V view) {
        super(view);
    }
}
