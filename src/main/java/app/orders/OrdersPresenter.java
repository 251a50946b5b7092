package app.orders;

import com.seltatia.mdinr.data.data_model.Order;
import com.seltatia.mdinr.data.data_model.ShippingAddress;
import com.seltatia.mdinr.data.data_model.SupplyReorderStatus;

import app.presenter.BasePresenter;

import app.util2.InstanceHolder;
import app.view.MainView;
import app.view.OrderPresenter;
import app.view.OrderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the order screen. It keeps the latest order plus the addresses from the last
 * reorder status, and hands the order to the router when submitting.
 */
public class OrdersPresenter extends BasePresenter<OrderView, OrderPresenter, MainView> implements OrderView.OrderViewContract {
    private final int statusReady = 0;
    /**
     * Switch case labels must be compile-time constants, so these have to stay final and
     * initialised with literals.
     */
    private final int statusNotFound = -402;
    private boolean reorderPending;
    private ma.a_2<Order> orderSubject;
    private ma.b_2<Boolean> loadingSubject;

    private List<ShippingAddress> alternateAddresses = new ArrayList<>();
    private ShippingAddress expectedAddress;

    public OrdersPresenter() {
        orderSubject = ma.a_2.w();
        reorderPending = false;
        loadingSubject = ma.b_2.w();
    }

    @Override
    public void attachView(OrderView view) {
        super.attachView(view);
        bindToLifecycle(view.observeReady()).m(this::onSaveRequested);
    }

    @Override
    public t9.f_2<Boolean> observeEnabled() {
        return loadingSubject;
    }

    @Override
    public t9.f_2<Order> observeOrderItem() {
        return orderSubject;
    }

    @Override
    protected void subscribeToView() {
        super.subscribeToView();
        getMainView().observeLoading().m(this::onEnabledChanged);
        getMainView().observeReorder().m(this::onReorderStatusLoaded);
        getMainView().observeAlert().m(this::onReorderError);
        getMainView().observeOrder().m(this::onOrderLoaded);
        getMainView().observeHome().m(this::onReorderStarted);
    }

    private void onEnabledChanged(Boolean enabled) {
        runOnView(enabled ? OrderView::onLoad : OrderView::onClose);
    }

    private void onReorderStatusLoaded(SupplyReorderStatus status) {
        getMainView().observeLoading().d(false);
        alternateAddresses = status.getAlternateShippingAddresses();
        // This must run before the switch, because the ready branch submits at once and reads
        // expectedAddress.
        updateExpectedAddress(status);
        // A not-found status goes to the no-active-order path, a ready status submits at once, and
        // any other id opens the view.
        switch (status.getSupplyReorderStatusId()) {
            case statusNotFound:
                onNoActiveOrder();
                break;
            case statusReady:
                submitOrder();
                break;
            default:
                runOnView(OrderView::onOpen);
                break;
        }
    }

    private void onReorderError(InstanceHolder t) {
        getMainView().observeLoading().d(false);
    }

    private void onOrderLoaded(Order order) {
        loadingSubject.d(false);
        orderSubject.d(order);
    }

    private void onReorderStarted(InstanceHolder t) {
        loadingSubject.d(true);
    }

    private void onSaveRequested(InstanceHolder t) {
        // reorderPending is set only after a not-found status and is never reset in this class.
        getMainView().setEnabled(reorderPending);
        submitOrder();
    }

    private void onNoActiveOrder() {
        reorderPending = true;
        // isReady decides between navigating back and refreshing the view.
        runOnView(getMainView().isReady() ? OrderView::onNavigateBack : OrderView::onRefresh);
    }

    /**
     * The router is always called, even when no order has been loaded and order is null.
     */
    private void submitOrder() {
        Order order = orderSubject.y();
        if (order != null) {
            order.setAlternateAddresses(alternateAddresses);
            // With no expected address from a status, the order's own shipping address is used.
            order.setExpectedShippingAddress(expectedAddress == null ? order.getShippingAddress() : expectedAddress);
        }
        getRouter().submitOrder(order);
    }

    /**
     * expectedAddress changes only when the status carries one, so a status without one keeps the
     * previous value.
     */
    private void updateExpectedAddress(SupplyReorderStatus status) {
        if (status.getExpectedNextSupplyOrder() != null) {
            if (status.getExpectedNextSupplyOrder().shippingAddress != null) {
                expectedAddress = status.getExpectedNextSupplyOrder().shippingAddress;
            }
        }
    }
}
