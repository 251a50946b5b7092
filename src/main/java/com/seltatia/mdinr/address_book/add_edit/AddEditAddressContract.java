package com.seltatia.mdinr.address_book.add_edit;

import com.seltatia.mdinr.data.data_model.Address;

import app.util2.t_2;

import view.BaseView;

import app.mvp.MvpPresenter;

import t9.f_2;

import model.AddressModel;

public interface AddEditAddressContract extends BaseView<AddEditAddressContract.AddEditAddressPresenterContract> {

    /**
     * Each value emitted here reaches the presenter's onStatesReceived.
     */
    f_2<t_2> observeStates();
    /**
     * Each emitted address is submitted: added when its id is null or zero, updated otherwise.
     */
    f_2<Address> observeAddress();

    interface AddEditAddressPresenterContract extends MvpPresenter<AddEditAddressContract,
            AddEditAddressView, AddressModel>{
        f_2<Boolean> observeLoading();

    }
}
