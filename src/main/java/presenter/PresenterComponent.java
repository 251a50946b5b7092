/*
 * Lets presenter parts register disposables and view subscriptions and reach the router and
 * interactor.
 */
package presenter;

import io.reactivex.disposables.Disposable;

import viewsubscriptions.ViewSubscription;

public interface PresenterComponent<V, R, I> {
    void addSubscription(Disposable subscription);

    void addViewSubscription(ViewSubscription<V> viewSubscription);

    R getRouter();

    I getInteractor();
}
