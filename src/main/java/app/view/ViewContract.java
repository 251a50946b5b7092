/*
 * Presenter contract whose view type is plain Object, reusing OrderPresenter and MainView.
 */
package app.view;

import app.mvp.MvpPresenter;

public interface ViewContract extends MvpPresenter<Object, OrderPresenter, MainView> {
}
