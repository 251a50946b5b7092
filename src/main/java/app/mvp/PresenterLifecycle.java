/*
 * Static lifecycle hooks that each write one log line naming the presenter and its event:
 * onCreate, onDestroy or onViewAttached.
 */
package app.mvp;

import app.logging.Logger;

import presenter.PresenterComponent;

public final class PresenterLifecycle<V, R, I> {

  public static void onCreate(MvpPresenter<?, ?, ?> presenter, PresenterComponent<?, ?, ?> component) {
    Logger.log(presenter, "onCreate");
  }

  public static void onDestroy(MvpPresenter<?, ?, ?> presenter) {
    Logger.log(presenter, "onDestroy");
  }

  public static void onViewAttached(MvpPresenter<?, ?, ?> presenter, Object view) {
    Logger.log(presenter, "onViewAttached");
  }

}
