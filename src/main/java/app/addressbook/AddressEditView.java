package app.addressbook;

import com.seltatia.mdinr.data.data_model.ShippingAddress;

import app.mvp.MvpPresenter;
import app.mvp.PresentedView;
import app.util2.t_2;
import t9.f_2;

public interface AddressEditView extends PresentedView<AddressEditView.AddressEditPresenter> {

    f_2<ShippingAddress> observeAddressForm();

    f_2<t_2> observeLoading();

    void onSaveClicked();

    /**
     * Adds no members of its own; it only fixes MvpPresenter's type arguments.
     */
    interface AddressEditPresenter extends MvpPresenter<AddressEditView, NewOrderRouter, AddressBookView> {

    }
}
