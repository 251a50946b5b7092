/*
 * Defines an address picker screen whose choice, back presses and new-address requests arrive as
 * streams. Its presenter supplies the current address and the list to pick from.
 */
package app.addressbook;

import com.seltatia.mdinr.data.data_model.ShippingAddress;

import java.util.List;

import app.mvp.MvpPresenter;
import app.mvp.view.PresentedView;
import app.util.InstanceHolder;
import io.reactivex.Observable;

public interface AddressSelectView extends PresentedView<AddressSelectView.AddressSelectPresenter> {
    Observable<ShippingAddress> getSelectedAddress();

    Observable<InstanceHolder> observeBack();

    Observable<InstanceHolder> observeNewAddress();

    interface AddressSelectPresenter extends MvpPresenter<AddressSelectView, NewOrderRouter, AddressBookView> {
        Observable<ShippingAddress> getAddress();

        Observable<List<ShippingAddress>> getAddressList();
    }
}
