package com.seltatia.mdinr.address_book.add_edit;

import android.annotation.SuppressLint;

import com.seltatia.mdinr.address_book.add_edit.AddEditAddressContract.AddEditAddressPresenterContract;
import com.seltatia.mdinr.data.data_model.Address;

import presenter.BasePresenter;

import app.util2.t_2;

import t9.f_2;

import model.AddressModel;

import xb.o_2;

/**
 * Presenter for Add/Edit address
 */
public class AddEditAddressPresenter extends BasePresenter<AddEditAddressContract,
        AddEditAddressView,
        AddressModel> implements AddEditAddressPresenterContract {

    /**
     * Composite disposable for the add and update requests
     */
    private w9.a_2 disposables = new w9.a_2();


    /**
     * Observable for loading state
     */
    private ma.b_2<Boolean> loadingSubject = ma.b_2.w();


    @SuppressLint("CheckResult")
    private void addAddress(Address address) {
        // The request's disposable reaches onAddSubscribed, which stores it for detach().
        getModel().addAddress(address)
                .b(this::onAddSubscribed)
                .f(this::onAddResponse, this::onAddError);
    }

    /**
     * Turns loading on and stores the request's disposable so detach() can cancel it.
     */
    private void onAddSubscribed(w9.b_2 disposable) {
        loadingSubject.d(true);
        disposables.c(disposable);
    }

    /**
     * Any response turns loading off; a response whose e() is false is reported to the router as a
     * failure, the same as an error.
     */
    private void onAddResponse(o_2 response) {
        loadingSubject.d(false);
        if (response.e()) getRouter().onAddressSaved();
        else getRouter().onRequestFailed();
    }

    /**
     * Loading is turned off here too, so an error never leaves it stuck on.
     */
    private void onAddError(Throwable error) {
        loadingSubject.d(false);
        getRouter().onRequestFailed();
        error.printStackTrace();
    }

    private void onStatesReceived(t_2 states) {
        getRouter().onRequestFailed();
    }

    /**
     * A null or zero id means a new address, which is added; any other id updates the existing
     * record.
     */
    private void submitAddress(Address address) {
        if (address.getAddressId() == null || address.getAddressId() == 0) addAddress(address);
        else updateAddress(address);
    }

    private void onUpdateSubscribed(w9.b_2 disposable) {
        loadingSubject.d(true);
        disposables.c(disposable);
    }

    private void onUpdateResponse(o_2 response) {
        loadingSubject.d(false);
        if (response.e()) getRouter().onAddressSaved();
        else getRouter().onRequestFailed();
    }

    private void onUpdateError(Throwable error) {
        loadingSubject.d(false);
        getRouter().onRequestFailed();
        error.printStackTrace();
    }

    @SuppressLint("CheckResult")
    private void updateAddress(Address address) {
        getModel().updateAddress(address)
                .b(this::onUpdateSubscribed)
                .f(this::onUpdateResponse, this::onUpdateError);
    }

    /**
     * Cancels every pending add or update request after the base detach.
     */
    @Override
    public void detach() {
        super.detach();
        disposables.l();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onViewAttached(AddEditAddressContract view) {
        super.onViewAttached(view);
        // Each attach subscribes again to the view's state and address streams.
        bindObservable(view.observeStates()).m(this::onStatesReceived);
        bindObservable(view.observeAddress()).m(this::submitAddress);
    }

    /**
     * Returns the same subject that the add and update callbacks drive.
     */
    @Override
    public f_2<Boolean> observeLoading() {
        return loadingSubject;
    }

    @Override
    protected void onViewDetached() {
        super.onViewDetached();
    }
}
