/*
 * Contract between the address book screen and its presenter. The view exposes click streams for
 * refresh, toolbar buttons, logout, and per-address edit and remove, and it accepts list, error
 * and removal updates. The nested presenter contract adds loading and progress streams and an
 * onResume hook that the router calls.
 */
package com.seltatia.mdinr.address_book;

import com.seltatia.mdinr.data.data_model.Address;

import java.util.List;

import app.mvp.MvpPresenter;
import app.repository.AddressService;
import app.util.InstanceHolder;
import views.BaseView;
import io.reactivex.Observable;

public interface AddressBookView extends BaseView<AddressBookView.AddressBookPresenterContract> {

    Observable<InstanceHolder> getRefreshClicks();

    /**
     * Emits the layout resource id of the toolbar control that was clicked; the presenter switches
     * on it.
     */
    Observable<Integer> getButtonClicks();

    Observable<InstanceHolder> getLogoutClicks();

    Observable<Address> getAddressRemoveClicks();

    Observable<Address> getAddressEditClicks();

    void showAddresses(List<AddressBookAdapter.AddressItem> addresses);

    void showError();

    void showAccessDeniedError();

    void showRemoveError();

    /**
     * Receives the id taken from the saved address returned by the server.
     */
    void onAddressRemoved(Integer addressId);

    interface AddressBookPresenterContract extends MvpPresenter<AddressBookView, AddressBookRouting, AddressService> {

        Observable<Boolean> getLoadingState();

        Observable<Boolean> getProgressState();

        void onResume();
    }
}
