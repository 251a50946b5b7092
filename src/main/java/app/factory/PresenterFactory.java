/*
 * Narrows BasePresenter for child views by fixing the interactor type to LifecycleObserver and
 * having its creation return null by default.
 */
package app.factory;

import app.lifecycle.LifecycleObserver;
import app.mvp.BasePresenter;

/**
 * Component of a child view (fragment): its presenter and router. The interactor is the one of the
 * hosting activity, so none is made here.
 */
public interface PresenterFactory<V, P, R> extends BasePresenter<V, P, LifecycleObserver, R> {

  @Override
  default LifecycleObserver createInteractor() {
    return null;
  }
}
