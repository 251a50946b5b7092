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

    // New-address taps emit the shared InstanceHolder instance on the add-address stream. A
    // picked address clears the correction flag, selects the address and closes the
    // select-address step. Back only closes that step.
    bindToLifecycle(view.observeNewAddress()).subscribe(this::onAddAddressClicked);
    bindToLifecycle(view.getSelectedAddress()).subscribe(this::onAddressPicked);
    bindToLifecycle(view.observeBack()).subscribe(this::onBackClicked);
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
    getInteractor().observeAddAddress().onNext(InstanceHolder.instance);
  }

  private void onAddressPicked(ShippingAddress address) {
    // The correction flag is cleared before the address is selected, and the step closes last.
    getInteractor().setPatientCorrection(false);
    getInteractor().selectAddress(address);
    // The step is named by its enum constant's name, "SELECT_ADDRESS".
    getInteractor().observeStepToClose().onNext(OrderStep.SELECT_ADDRESS.name());
  }

  private void onBackClicked(InstanceHolder ignored) {
    getInteractor().observeStepToClose().onNext(OrderStep.SELECT_ADDRESS.name());
  }
}
