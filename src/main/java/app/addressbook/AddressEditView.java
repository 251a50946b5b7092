/*
 * Defines an address form screen that streams the entered ShippingAddress and back presses, plus
 * its presenter bound to NewOrderRouter and AddressBookView.
 */
package app.addressbook;

import com.seltatia.mdinr.data.data_model.ShippingAddress;

import app.mvp.MvpPresenter;
import app.mvp.view.PresentedView;
import app.util.InstanceHolder;
import io.reactivex.Observable;

public interface AddressEditView extends PresentedView<AddressEditView.AddressEditPresenter> {

    Observable<ShippingAddress> observeAddressForm();

    Observable<InstanceHolder> observeBack();

    void onSaveClicked();

    interface AddressEditPresenter extends MvpPresenter<AddressEditView, NewOrderRouter, AddressBookView> {

    }
}
