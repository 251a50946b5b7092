/*
 * Generic over the presenter type P that setPresenter receives. createPresenter returns the raw
 * BasePresenter component, not a P.
 */
package app.mvp.view;

import android.app.Activity;

import app.mvp.BasePresenter;

import presenter.ActivityCallbacks;

/**
 * A view that has a presenter: an activity or a fragment. The framework asks it for its component,
 * gives it its host (to pass activity results on) and then its presenter.
 */
public interface PresentedView<P> {

  Activity getActivity();

  BasePresenter createPresenter();

  void attachHost(ActivityCallbacks host);

  void setPresenter(P presenter);
}
