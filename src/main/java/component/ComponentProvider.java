package component;

import app.mvp.BasePresenter;

/**
 * A screen's component as the address edit screen names it.
 */
public interface ComponentProvider<V, P, I, R> extends BasePresenter<V, P, I, R> {
}
