/*
 * Drives the order screen by turning the main view's loading, reorder-status, reorder-error, order
 * and orders-requested streams into progress updates, a cached current order and routing.
 * onOrderLoaded keeps the latest order in a BehaviorSubject so submitOrder can read it later, add
 * the alternate and expected shipping addresses taken from the last reorder status, and hand it to
 * the router. A reorder status of 0 opens the order at once, -402 marks a reorder as pending and
 * asks the user, and any other id offers a call. When the view confirms, the pending flag goes to
 * the main view before the order is submitted.
 */
package app.orders;

import com.seltatia.mdinr.data.data_model.Order;
import com.seltatia.mdinr.data.data_model.ShippingAddress;
import com.seltatia.mdinr.data.data_model.SupplyReorderStatus;

import presenter.BasePresenter;

import app.util.InstanceHolder;
import app.view.MainView;
import app.view.OrderPresenter;
import app.view.OrderView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

public class OrdersPresenter extends BasePresenter<OrderView, OrderPresenter, MainView> implements OrderView.OrderViewContract {
    /**
     * Both are final ints with constant initializers, which makes them constant variables and lets
     * the switch in onReorderStatusLoaded use them as case labels.
     */
    private final int statusReady = 0;
    private final int statusNotFound = -402;
    /**
     * Set only in onNoActiveOrder and read on confirmation, so a confirmation after the -402
     * branch reports true to setOverUtilization.
     */
    private boolean reorderPending;
    /**
     * Holds the latest order for late subscribers and for getValue() in submitOrder; that value is
     * null until the first order arrives.
     */
    private BehaviorSubject<Order> orderSubject;
    /**
     * A PublishSubject replays nothing, so a subscriber sees only loading states emitted after it
     * subscribes.
     */
    private PublishSubject<Boolean> loadingSubject;

    private List<ShippingAddress> alternateAddresses = new ArrayList<>();
    private ShippingAddress expectedAddress;

    public OrdersPresenter() {
        orderSubject = BehaviorSubject.create();
        reorderPending = false;
        loadingSubject = PublishSubject.create();
    }

    @Override
    public void attachView(OrderView view) {
        super.attachView(view);
        // The confirmation subscription is tied to the view's lifecycle through bindToLifecycle.
        bindToLifecycle(view.observeOrderConfirmed()).subscribe(this::onOrderConfirmed);
    }

    @Override
    public Observable<Boolean> observeLoading() {
        return loadingSubject;
    }

    @Override
    public Observable<Order> observeOrderItem() {
        return orderSubject;
    }

    @Override
    protected void subscribeToView() {
        super.subscribeToView();
        getMainView().observeLoading().subscribe(this::onLoadingChanged);
        getMainView().observeReorder().subscribe(this::onReorderStatusLoaded);
        getMainView().observeReorderError().subscribe(this::onReorderError);
        getMainView().observeOrder().subscribe(this::onOrderLoaded);
        getMainView().observeOrdersRequested().subscribe(this::onOrdersRequested);
    }

    private void onLoadingChanged(Boolean loading) {
        runOnView(loading ? OrderView::showProgress : OrderView::hideProgress);
    }

    private void onReorderStatusLoaded(SupplyReorderStatus status) {
        // The main view's spinner is turned off before branching, so it is off whichever branch
        // runs.
        getMainView().observeLoading().onNext(false);
        alternateAddresses = status.getAlternateShippingAddresses();
        // Runs before the switch so that a status of 0 submits with the address from this same
        // status.
        updateExpectedAddress(status);
        switch (status.getSupplyReorderStatusId()) {
            case statusNotFound:
                onNoActiveOrder();
                break;
            case statusReady:
                submitOrder();
                break;
            default:
                runOnView(OrderView::offerCall);
                break;
        }
    }

    private void onReorderError(InstanceHolder ignored) {
        getMainView().observeLoading().onNext(false);
    }

    private void onOrderLoaded(Order order) {
        loadingSubject.onNext(false);
        orderSubject.onNext(order);
    }

    private void onOrdersRequested(InstanceHolder ignored) {
        loadingSubject.onNext(true);
    }

    private void onOrderConfirmed(InstanceHolder ignored) {
        getMainView().setOverUtilization(reorderPending);
        submitOrder();
    }

    private void onNoActiveOrder() {
        reorderPending = true;
        // isUserOnAutoFill decides between the auto-fill and the too-early question.
        runOnView(getMainView().isUserOnAutoFill() ? OrderView::askOrderOnAutoFill : OrderView::askOrderTooEarly);
    }

    private void submitOrder() {
        Order order = orderSubject.getValue();
        if (order != null) {
            order.setAlternateAddresses(alternateAddresses);
            // With no expected address seen yet, the order's own shipping address is used as the
            // expected one.
            order.setExpectedShippingAddress(expectedAddress == null ? order.getShippingAddress() : expectedAddress);
        }
        // Reached even when no order has loaded yet, in which case the router receives null.
        getRouter().openNewOrder(order);
    }

    private void updateExpectedAddress(SupplyReorderStatus status) {
        if (status.getExpectedNextSupplyOrder() != null) {
            if (status.getExpectedNextSupplyOrder().shippingAddress != null) {
                // Only a non-null address overwrites the field, so a status without one keeps the
                // address from an earlier status.
                expectedAddress = status.getExpectedNextSupplyOrder().shippingAddress;
            }
        }
    }
}
