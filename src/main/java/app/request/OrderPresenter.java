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
    view.showStep(dst);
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
   * The order of steps is: hide the view's progress, clear the model's over-utilization flag, then
   * show the order-created dialog.
   */
  private void onOrderPlaced(SupplyOrdersResponse supplyOrdersResponse) {
    withView(NewOrderView::hideProgress);
    getModel().setOverUtilization(false);
    withView(NewOrderView::showOrderCreated);
  }

  private static void showOrderError(String msg, NewOrderView view) {
    view.showOrderError(msg);
  }

  /**
   * The error text is shown through showOrderError, and the progress indicator is hidden first.
   */
  private void onOrderError(String msg) {
    withView(NewOrderView::hideProgress);
    withView(v -> showOrderError(msg, v));
  }

  private static void closeStep(String step, NewOrderView view) {
    view.closeStep(step);
  }

  private void onStepToClose(String step) {
    withView(v -> closeStep(step, v));
  }

  private void onBack(InstanceHolder ignored) {
    withView(NewOrderView::askCancelOrder);
  }

  /**
   * Stores the expected address in the model. The alternate list is replaced only when it is
   * non-null, so a null list keeps the previous one.
   */
  private void onOrderLoaded(Order order) {
    getModel().setShippingAddress(order.getExpectedShippingAddress());
    if(order.getAlternateAddresses() != null) getModel().setAlternateAddresses(order.getAlternateAddresses());
  }

  private static void navigateToSelectAddressStep(OrderStep dst, NewOrderView view) {
    view.showStep(dst);
  }

  private void onEditAddress(InstanceHolder ignored) {
    OrderStep dst = OrderStep.SELECT_ADDRESS;
    withView(v -> navigateToSelectAddressStep(dst, v));
  }

  /**
   * The view shows its progress before the model sends the order request.
   */
  private void onConfirm(InstanceHolder ignored) {
    withView(NewOrderView::showProgress);
    getModel().placeOrder();
  }

  private void onCancelConfirmed(InstanceHolder ignored) {
    getRouter().goBack();
  }

  @Override
  public void bindView(NewOrderView view) {
    super.bindView(view);
    // Each view stream goes to the handler named in its subscribe call.
    observe(view.observeCancelConfirmed()).subscribe(this::onCancelConfirmed);
    observe(view.observeBack()).subscribe(this::onBack);
    observe(view.getOrder()).subscribe(this::onOrderLoaded);
    observe(view.observeEditAddress()).subscribe(this::onEditAddress);
    observe(view.observeConfirm()).subscribe(this::onConfirm);
  }

  @Override
  protected void bindViewModel() {
    super.bindViewModel();
    // These model streams drive the view: observeAddAddress opens the shipping step, and
    // getSelectedAddress pushes the chosen address.
    getModel().observeAddAddress().subscribe(this::openShippingAddress);
    getModel().getSelectedAddress().subscribe(this::onShippingAddressSelected);
    getModel().observeSupplyOrders().subscribe(this::onOrderPlaced);
    getModel().observeOrderError().subscribe(this::onOrderError);
    getModel().observeStepToClose().subscribe(this::onStepToClose);
  }
}
