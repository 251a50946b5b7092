package presenter;

import viewsubscriptions.ViewSubscription;

/**
 * What a presenter gets from its delegate: subscriptions, router and interactor.
 */
public interface PresenterComponent<V, R, I> {
    void addSubscription(w9.b_2 subscription);

    void addViewSubscription(ViewSubscription<V> viewSubscription);

    R getRouter();

    I getInteractor();
}
