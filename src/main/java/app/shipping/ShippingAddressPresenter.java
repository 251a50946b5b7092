package app.shipping;

import app.addressbook.AddressBookView;
import app.addressbook.AddressSelectView;
import app.addressbook.NewOrderRouter;

import presenter.BasePresenter;

import app.request.OrderStep;

import com.seltatia.mdinr.data.data_model.ShippingAddress;

import java.util.List;

import app.util.InstanceHolder;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import io.reactivex.Observable;

public class ShippingAddressPresenter
    extends BasePresenter<AddressSelectView, NewOrderRouter, AddressBookView>
    implements AddressSelectView.AddressSelectPresenter {

  private BehaviorSubject<List<ShippingAddress>> addresses = BehaviorSubject.create();
  private PublishSubject<ShippingAddress> selectedAddress = PublishSubject.create();

  @Override
  public void bindModel(AddressSelectView view) {
    super.bindModel(view);

    // Selection results emit the shared InstanceHolder instance on the delete-result stream. A
    // picked address turns loading off, adds the address and sets the title. Loading events only
    // set the title.
    bindToLifecycle(view.observeSelectionResult()).subscribe(this::onAddAddressClicked);
    bindToLifecycle(view.getSelectedAddress()).subscribe(this::onAddressPicked);
    bindToLifecycle(view.observeLoading()).subscribe(this::onSelectAddressClicked);
  }

  @Override
  public Observable<ShippingAddress> getAddress() {
    return selectedAddress;
  }

  @Override
  public Observable<List<ShippingAddress>> getAddressList() {
    return addresses;
  }

  @Override
  protected void onAttached() {
    super.onAttached();

    // Subscribed on attach, after the base class attaches. Emissions are pushed into the fields
    // that getAddressList and getAddress return.
    getInteractor().observeAddressList().subscribe(this::onAddressesLoaded);
    getInteractor().observeSelectedAddress().subscribe(this::onAddressSelected);
  }

  private void onAddressesLoaded(List<ShippingAddress> shippingAddresses) {
    this.addresses.onNext(shippingAddresses);
  }

  private void onAddressSelected(ShippingAddress address) {
    this.selectedAddress.onNext(address);
  }

  private void onAddAddressClicked(InstanceHolder ignored) {
    // The incoming holder is ignored; the shared InstanceHolder.instance is always emitted.
    getInteractor().observeDeleteResult().onNext(InstanceHolder.instance);
  }

  private void onAddressPicked(ShippingAddress address) {
    // Loading is turned off before the address is added, and the title changes last.
    getInteractor().setLoading(false);
    getInteractor().addAddress(address);
    // The title value is the enum constant's name, "SELECT_ADDRESS".
    getInteractor().observeTitle().onNext(OrderStep.SELECT_ADDRESS.name());
  }

  private void onSelectAddressClicked(InstanceHolder ignored) {
    getInteractor().observeTitle().onNext(OrderStep.SELECT_ADDRESS.name());
  }
}
