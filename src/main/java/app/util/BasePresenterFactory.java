/*
 * Holds the view passed to the constructor and returns it from getView; being abstract, it leaves
 * any other PresenterFactory methods to its subclasses.
 */
package app.util;

import app.activityhelper.HelperCallback;
import app.factory.PresenterFactory;
import app.mvp.MvpPresenter;
import app.mvp.view.PresentedView;

public abstract class BasePresenterFactory<V extends PresentedView, P extends MvpPresenter, R extends HelperCallback> implements PresenterFactory<V, P, R> {
    private final V view;

    protected BasePresenterFactory(V view) {
        this.view = view;
    }

    @Override
    public V getView() {
        return view;
    }
}
