package app.request;

import app.addressbook.AddressBookView;
import app.addressbook.NewOrderRouter;
import app.addressbook.NewOrderView;

import com.seltatia.mdinr.data.data_model.Order;
import com.seltatia.mdinr.data.data_model.ShippingAddress;
import com.seltatia.mdinr.data.data_model.SupplyOrdersResponse;

import app.util.InstanceHolder;

import presenter.BasePresenter;

/**
 * Routes view events and model events to handlers, and every view update goes through withView.
 */
public class OrderPresenter extends BasePresenter<NewOrderView, NewOrderRouter, AddressBookView> implements
    NewOrderView.NewOrderPresenter {


  private static void navigateToShippingStep(OrderStep dst, NewOrderView view) {
    view.showOrderPayload(dst);
  }

  private void openShippingAddress(InstanceHolder instanceHolder) {
    OrderStep dst = OrderStep.SHIPPING_ADDRESS;
    withView(v -> navigateToShippingStep(dst, v));
  }

  private static void showShippingAddress(ShippingAddress shippingAddress, NewOrderView view) {
    view.setShippingAddress(shippingAddress);
  }

  private void onShippingAddressSelected(ShippingAddress shippingAddress) {
    withView(v -> showShippingAddress(shippingAddress, v));
  }

  /**
   * The order of steps is: hide the view's progress, clear the model's progress flag, then leave
   * through onBackPressed2.
   */
  private void onOrderPlaced(SupplyOrdersResponse supplyOrdersResponse) {
    withView(NewOrderView::hideProgress);
    getModel().showProgress(false);
    withView(NewOrderView::onBackPressed2);
  }

  private static void showMessage(String msg, NewOrderView view) {
    view.setPromoCode(msg);
  }

  /**
   * The error text is shown through setPromoCode, and the progress indicator is hidden first.
   */
  private void onOrderError(String msg) {
    withView(NewOrderView::hideProgress);
    withView(v -> showMessage(msg, v));
  }

  private static void showWarning(String msg, NewOrderView view) {
    view.setNote(msg);
  }

  private void onWarningShown(String msg) {
    withView(v -> showWarning(msg, v));
  }

  private void onCancelClicked(InstanceHolder ignored) {
    withView(NewOrderView::showOrderSummary);
  }

  /**
   * Stores the expected address in the model. The alternate list is replaced only when it is
   * non-null, so a null list keeps the previous one.
   */
  private void onOrderLoaded(Order order) {
    getModel().deleteAddress(order.getExpectedShippingAddress());
    if(order.getAlternateAddresses() != null) getModel().showAddresses(order.getAlternateAddresses());
  }

  private static void navigateToSelectAddressStep(OrderStep dst, NewOrderView view) {
    view.showOrderPayload(dst);
  }

  private void onSelectAddressClicked(InstanceHolder ignored) {
    OrderStep dst = OrderStep.SELECT_ADDRESS;
    withView(v -> navigateToSelectAddressStep(dst, v));
  }

  /**
   * The view is told to submit before the model sends the order request.
   */
  private void onNewOrderClicked(InstanceHolder ignored) {
    withView(NewOrderView::onSubmitOrder);
    getModel().refreshAddresses();
  }

  private void onBackClicked(InstanceHolder ignored) {
    getRouter().goBack();
  }

  @Override
  public void bindView(NewOrderView view) {
    super.bindView(view);
    // Each view stream goes to the handler named in its subscribe call, whatever the stream is
    // called. Changing a pairing changes which UI event does what. For example, observeMeters
    // leads to goBack.
    observe(view.observeMeters()).subscribe(this::onBackClicked);
    observe(view.observeShippingOptions()).subscribe(this::onCancelClicked);
    observe(view.getOrder()).subscribe(this::onOrderLoaded);
    observe(view.observeOrderTotal()).subscribe(this::onSelectAddressClicked);
    observe(view.observeDeliveryDates()).subscribe(this::onNewOrderClicked);
  }

  @Override
  protected void bindViewModel() {
    super.bindViewModel();
    // These model streams drive the view: observeDeleteResult opens the shipping step, and
    // getAddresses pushes the chosen address.
    getModel().observeDeleteResult().subscribe(this::openShippingAddress);
    getModel().getAddresses().subscribe(this::onShippingAddressSelected);
    getModel().observeSupplyOrders().subscribe(this::onOrderPlaced);
    getModel().observeMessage().subscribe(this::onOrderError);
    getModel().observeTitle().subscribe(this::onWarningShown);
  }
}
