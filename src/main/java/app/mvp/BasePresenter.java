/*
 * Factory contract in which each create call yields its own new object, all paired with the one
 * view that getView returns.
 */
package app.mvp;

/**
 * What a view hands the presenter framework (its createPresenter() and the activity's component
 * hooks return one): the view itself and a new presenter, router and interactor for it. A child
 * view (fragment) gets no interactor of its own; its presenter shares its activity's.
 */
public interface BasePresenter<V, P, I, R> {

  V getView();

  P createPresenter();

  R createRouter();

  I createInteractor();
}
