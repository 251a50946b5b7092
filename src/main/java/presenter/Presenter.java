package presenter;

/**
 * A screen's component as the test result screen names it.
 */
public interface Presenter<V, P, I, R> extends app.mvp.BasePresenter<V, P, I, R> {
}
