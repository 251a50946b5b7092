/*
 * MvpFragment casts its activity to this type and hands it to PresenterLifecycle to create, attach
 * and detach presenters.
 */
package views;

import app.mvp.BasePresenter;
import app.mvp.view.PresentedView;

import presenter.PresenterViewModel;

/**
 * An activity view. Its view model keeps the presenters of the activity and of its child views
 * across recreation; its component builds them.
 */
public interface BaseView<P> extends PresentedView<P> {

  PresenterViewModel getPresenterViewModel();

  BasePresenter getPresenterFactory();
}
