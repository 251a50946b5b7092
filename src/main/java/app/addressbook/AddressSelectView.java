package app.addressbook;

import com.seltatia.mdinr.data.data_model.ShippingAddress;

import java.util.List;

import app.mvp.MvpPresenter;
import app.mvp.PresentedView;
import app.util2.t_2;
import t9.f_2;

public interface AddressSelectView extends PresentedView<AddressSelectView.AddressSelectPresenter> {
    f_2<ShippingAddress> getSelectedAddress();

    f_2<t_2> observeLoading();

    f_2<t_2> observeSelectionResult();

    /**
     * Shares NewOrderRouter and AddressBookView with the edit and new-order presenters, so changes
     * to those interfaces reach all three.
     */
    interface AddressSelectPresenter extends MvpPresenter<AddressSelectView, NewOrderRouter, AddressBookView> {
        f_2<ShippingAddress> getAddress();

        f_2<List<ShippingAddress>> getAddressList();
    }
}
