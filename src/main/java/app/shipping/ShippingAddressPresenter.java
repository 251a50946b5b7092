package app.shipping;

import app.addressbook.AddressBookView;
import app.addressbook.AddressSelectView;
import app.addressbook.NewOrderRouter;

import app.base.BasePresenter;

import app.request.OrderStep;

import com.seltatia.mdinr.data.data_model.ShippingAddress;

import java.util.List;

import app.util2.InstanceHolder;

import ma.a_2;
import ma.b_2;

import t9.f_2;

public class ShippingAddressPresenter
    extends BasePresenter<AddressSelectView, NewOrderRouter, AddressBookView>
    implements AddressSelectView.AddressSelectPresenter {

  private a_2<List<ShippingAddress>> addresses = a_2.w();
  private b_2<ShippingAddress> selectedAddress = b_2.w();

  @Override
  public void bindModel(AddressSelectView model) {
    super.bindModel(model);

    // Selection results emit the shared InstanceHolder instance on the delete-result stream. A
    // picked address turns loading off, adds the address and sets the title. Loading events only
    // set the title.
    bindToLifecycle(model.observeSelectionResult()).m(this::onAddAddressClicked);
    bindToLifecycle(model.getSelectedAddress()).m(this::onAddressPicked);
    bindToLifecycle(model.observeLoading()).m(this::onSelectAddressClicked);
  }

  @Override
  public f_2<ShippingAddress> getAddress() {
    return selectedAddress;
  }

  @Override
  public f_2<List<ShippingAddress>> getAddressList() {
    return addresses;
  }

  @Override
  protected void onAttached() {
    super.onAttached();

    // Subscribed on attach, after the base class attaches. Emissions are pushed into the fields
    // that getAddressList and getAddress return.
    getInteractor().observeAddressList().m(this::onAddressesLoaded);
    getInteractor().observeSelectedAddress().m(this::onAddressSelected);
  }

  private void onAddressesLoaded(List<ShippingAddress> shippingAddresses) {
    this.addresses.d(shippingAddresses);
  }

  private void onAddressSelected(ShippingAddress address) {
    this.selectedAddress.d(address);
  }

  private void onAddAddressClicked(InstanceHolder sh) {
    // The incoming holder is ignored; the shared InstanceHolder.instance is always emitted.
    getInteractor().observeDeleteResult().d(InstanceHolder.instance);
  }

  private void onAddressPicked(ShippingAddress address) {
    // Loading is turned off before the address is added, and the title changes last.
    getInteractor().setLoading(false);
    getInteractor().addAddress(address);
    // The title value is the enum constant's name, "SELECT_ADDRESS".
    getInteractor().observeTitle().d(OrderStep.SELECT_ADDRESS.name());
  }

  private void onSelectAddressClicked(InstanceHolder u) {
    getInteractor().observeTitle().d(OrderStep.SELECT_ADDRESS.name());
  }
}
