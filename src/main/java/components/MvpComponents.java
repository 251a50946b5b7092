/*
 * Holds one view, presenter and router together, fixed at construction.
 */
package components;

/**
 * The view, presenter and router one delegate binds together.
 */
public final class MvpComponents<V, P, R> {

  private final V view;
  private final P presenter;
  private final R router;

  /**
   * Arguments are stored as given; nothing here checks for null.
   */
  public MvpComponents(V view, P presenter, R router) {
    this.view = view;
    this.presenter = presenter;
    this.router = router;
  }

  public V getView() {
    return view;
  }

  public P getPresenter() {
    return presenter;
  }

  public R getRouter() {
    return router;
  }
}
