/*
 * Supplies the address-selection screen's parts for the given view: a ShippingAddressPresenter as
 * the presenter and an OrderFragment as the router.
 */
package app.shipping;

import app.addressbook.AddressSelectView;
import app.addressbook.NewOrderRouter;

import app.request.OrderFragment;

import app.util.BaseComponent;

public class ShippingPresenterFactory extends BaseComponent<AddressSelectView, AddressSelectView.AddressSelectPresenter, NewOrderRouter> {

  public ShippingPresenterFactory(AddressSelectView view) {
    super(view);
  }


  @Override
  public AddressSelectView.AddressSelectPresenter createPresenter() {
    // Each call creates a new presenter, and nothing is cached here.
    return new ShippingAddressPresenter();
  }


  @Override
  public NewOrderRouter createRouter() {
    return new OrderFragment();
  }

}
