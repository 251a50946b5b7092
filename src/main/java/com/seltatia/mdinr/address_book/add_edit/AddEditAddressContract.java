/*
 * Contract for adding or editing an address: the view emits cancel clicks and addresses to submit,
 * and its presenter exposes a loading stream.
 */
package com.seltatia.mdinr.address_book.add_edit;

import com.seltatia.mdinr.data.data_model.Address;

import app.util.InstanceHolder;

import views.BaseView;

import app.mvp.MvpPresenter;

import io.reactivex.Observable;

import model.AddressModel;

public interface AddEditAddressContract extends BaseView<AddEditAddressContract.AddEditAddressPresenterContract> {

    /**
     * Each value emitted here reaches the presenter's onCancelClicked.
     */
    Observable<InstanceHolder> observeCancelClicks();
    /**
     * The presenter saves each emitted Address, adding it or updating it according to its id.
     */
    Observable<Address> observeAddress();

    interface AddEditAddressPresenterContract extends MvpPresenter<AddEditAddressContract,
            AddEditAddressView, AddressModel>{
        Observable<Boolean> observeLoading();

    }
}
