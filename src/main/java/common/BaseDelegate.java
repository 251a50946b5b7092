/*
 * Joins the presenter factory to the router that subclasses build through createModel, for a
 * delegate around a presented view.
 */
package common;

import app.activityhelper.HelperCallback;
import app.mvp.MvpPresenter;
import app.mvp.view.PresentedView;
import app.util.BasePresenterFactory;

/**
 * Component of a child view: subclasses make the presenter and, under the name model, the router.
 */
public abstract class BaseDelegate<V extends PresentedView, P extends MvpPresenter, R extends HelperCallback> extends BasePresenterFactory<V, P, R> {

    protected BaseDelegate(V view) {
        super(view);
    }

    public abstract R createModel();

    @Override
    public R createRouter() {
        // Subclasses implement only createModel; every router request returns whatever that call
        // builds.
        return createModel();
    }
}
