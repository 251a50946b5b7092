package com.seltatia.mdinr.address_book;

import com.seltatia.mdinr.data.data_model.Address;

import java.util.List;

import app.mvp.MvpPresenter;
import app.repository.AddressService;
import app.util2.InstanceHolder;
import views.BaseView;

/**
 * Contract of the address book screen: click streams the presenter subscribes to, and display
 * calls it makes with the results.
 */
public interface AddressBookView extends BaseView<AddressBookView.AddressBookPresenterContract> {

    t9.f_2<InstanceHolder> getRefreshClicks();

    t9.f_2<Integer> getButtonClicks();

    t9.f_2<InstanceHolder> getLogoutClicks();

    t9.f_2<Address> getAddressRemoveClicks();

    t9.f_2<Address> getAddressEditClicks();

    void showAddresses(List<AddressBookAdapter.AddressItem> addresses);

    void showError();

    void showAccessDeniedError();

    void showRemoveError();

    /**
     * Takes the id from the removal save response.
     */
    void onAddressRemoved(Integer addressId);

    interface AddressBookPresenterContract extends MvpPresenter<AddressBookView, AddressBookRouting, AddressService> {

        t9.f_2<Boolean> getLoadingState();

        t9.f_2<Boolean> getProgressState();

        /**
         * Called by the router after returning forward from the add/edit screen.
         */
        void onResume();
    }
}
