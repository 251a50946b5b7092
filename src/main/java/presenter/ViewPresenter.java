package presenter;

/**
 * A screen's component as the login screen names it.
 */
public interface ViewPresenter<V, P, I, R> extends app.mvp.BasePresenter<V, P, I, R> {
}
