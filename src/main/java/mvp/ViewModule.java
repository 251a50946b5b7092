package mvp;

import app.mvp.BasePresenter;

/**
 * A screen's component as the new order screen names it.
 */
public interface ViewModule<V, P, I, R> extends BasePresenter<V, P, I, R> {
}
