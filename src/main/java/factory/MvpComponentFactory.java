package factory;

import app.mvp.BasePresenter;

/**
 * A screen's component as the message details screen names it.
 */
public interface MvpComponentFactory<V, P, I, R> extends BasePresenter<V, P, I, R> {
}
