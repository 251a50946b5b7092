/*
 * Contract for a presenter: attach to a component, bind a view, detach.
 */
package app.mvp;

import presenter.PresenterComponent;

public interface MvpPresenter<V, R, I> {

  void attachView(PresenterComponent<V, R, I> component);

  void detach();

  void bindModel(V view);

}
