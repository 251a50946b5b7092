/*
 * Supplies the address book screen's parts to the ComponentFactory base, which is built around the
 * view: each create method returns a fresh instance, pairing AddressServiceImpl as the model with
 * AddressBookPresenter and AddressBookRouter.
 */
package com.seltatia.mdinr.address_book;

import androidx.annotation.NonNull;

import component.ComponentFactory;

import app.repository.AddressService;
import app.repository.AddressServiceImpl;

public class AddressBookComponentFactory extends ComponentFactory<AddressBookView, AddressBookView.AddressBookPresenterContract, AddressService, AddressBookRouting> {

    public AddressBookComponentFactory(@NonNull AddressBookView mvpView) {
        super(mvpView);
    }

    @NonNull
    @Override
    public AddressService createModel() {
        return new AddressServiceImpl();
    }

    @NonNull
    @Override
    public AddressBookView.AddressBookPresenterContract createPresenter() {
        return new AddressBookPresenter();
    }

    @NonNull
    @Override
    public AddressBookRouting createRouter() {
        return new AddressBookRouter();
    }
}
