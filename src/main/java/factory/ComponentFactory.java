package factory;

import app.mvp.BasePresenter;

/**
 * A screen's component as the help screen names it.
 */
public interface ComponentFactory<V, P, I, R> extends BasePresenter<V, P, I, R> {
}
