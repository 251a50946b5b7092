/*
 * Turns view events into address requests. Each Address from the view is sent as an add when its
 * id is null or zero and as an update otherwise, while a cancel click goes straight to the
 * router's failure path. Both kinds of request push true to the loading stream on subscribe and
 * false on any response or error. The router then gets onAddressSaved for a successful response
 * and onRequestFailed in every other case. Request subscriptions are collected in one
 * CompositeDisposable, which detach disposes.
 */
package com.seltatia.mdinr.address_book.add_edit;

import android.annotation.SuppressLint;

import com.seltatia.mdinr.address_book.add_edit.AddEditAddressContract.AddEditAddressPresenterContract;
import com.seltatia.mdinr.data.data_model.Address;

import presenter.BasePresenter;

import app.util.InstanceHolder;

import io.reactivex.Observable;

import model.AddressModel;

import retrofit2.Response;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

/**
 * Presenter for Add/Edit address
 */
public class AddEditAddressPresenter extends BasePresenter<AddEditAddressContract,
        AddEditAddressView,
        AddressModel> implements AddEditAddressPresenterContract {

    /**
     * Composite disposable for the add and update requests
     */
    private CompositeDisposable disposables = new CompositeDisposable();


    /**
     * Observable for loading state
     */
    private PublishSubject<Boolean> loadingSubject = PublishSubject.create();


    @SuppressLint("CheckResult")
    private void addAddress(Address address) {
        getModel().addAddress(address)
                .doOnSubscribe(this::onAddSubscribed)
                .subscribe(this::onAddResponse, this::onAddError);
    }

    /**
     * Adding the disposable lets detach cancel a request still in flight; once the composite is
     * disposed, anything added to it later is disposed at once.
     */
    private void onAddSubscribed(Disposable disposable) {
        loadingSubject.onNext(true);
        disposables.add(disposable);
    }

    /**
     * Any response turns loading off; a response whose isSuccessful() is false is reported to the router as a
     * failure, the same as an error.
     */
    private void onAddResponse(Response response) {
        loadingSubject.onNext(false);
        if (response.isSuccessful()) getRouter().onAddressSaved();
        else getRouter().onRequestFailed();
    }

    private void onAddError(Throwable error) {
        loadingSubject.onNext(false);
        getRouter().onRequestFailed();
        error.printStackTrace();
    }

    /**
     * Cancel reuses onRequestFailed, so it ends the screen the same way a failed request does.
     */
    private void onCancelClicked(InstanceHolder click) {
        getRouter().onRequestFailed();
    }

    private void submitAddress(Address address) {
        // A zero id counts as new, the same as null: an id of 0 goes to addAddress, while an id of
        // 12 goes to updateAddress.
        if (address.getAddressId() == null || address.getAddressId() == 0) addAddress(address);
        else updateAddress(address);
    }

    private void onUpdateSubscribed(Disposable disposable) {
        loadingSubject.onNext(true);
        disposables.add(disposable);
    }

    private void onUpdateResponse(Response response) {
        loadingSubject.onNext(false);
        if (response.isSuccessful()) getRouter().onAddressSaved();
        else getRouter().onRequestFailed();
    }

    private void onUpdateError(Throwable error) {
        loadingSubject.onNext(false);
        getRouter().onRequestFailed();
        error.printStackTrace();
    }

    @SuppressLint("CheckResult")
    private void updateAddress(Address address) {
        getModel().updateAddress(address)
                .doOnSubscribe(this::onUpdateSubscribed)
                .subscribe(this::onUpdateResponse, this::onUpdateError);
    }

    @Override
    public void detach() {
        super.detach();
        disposables.dispose();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onViewAttached(AddEditAddressContract view) {
        super.onViewAttached(view);
        // Each attach subscribes again to the view's cancel and address streams.
        bindObservable(view.observeCancelClicks()).subscribe(this::onCancelClicked);
        bindObservable(view.observeAddress()).subscribe(this::submitAddress);
    }

    @Override
    public Observable<Boolean> observeLoading() {
        // A PublishSubject replays nothing, so a subscriber that joins during a request misses the
        // true already sent and only sees the later false.
        return loadingSubject;
    }

    @Override
    protected void onViewDetached() {
        super.onViewDetached();
    }
}
