package factory;

import app.mvp.BasePresenter;

/**
 * A screen's component as the meter selection screen names it.
 */
public interface MvpFactory<V, P, I, R> extends BasePresenter<V, P, I, R> {
}
