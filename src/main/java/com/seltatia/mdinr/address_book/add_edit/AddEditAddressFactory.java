/*
 * Supplies BaseFactory with the parts of the add/edit address screen: an AddressModelImpl as the
 * model, an AddEditAddressPresenter, and an AddEditAddressViewImpl as the router. Each create
 * method returns a new instance, and the view given to the constructor is passed on to
 * BaseFactory.
 */
package com.seltatia.mdinr.address_book.add_edit;

import com.seltatia.mdinr.address_book.add_edit.AddEditAddressContract.AddEditAddressPresenterContract;

import model.AddressModel;
import model.AddressModelImpl;

import factory.BaseFactory;

public class AddEditAddressFactory extends BaseFactory<AddEditAddressContract,
        AddEditAddressPresenterContract,
        AddressModel,
        AddEditAddressView> {


    public AddEditAddressFactory(AddEditAddressContract view) {
        super(view);
    }

    @Override
    public AddressModel createModel() {
        return new AddressModelImpl();
    }

    @Override
    public AddEditAddressPresenterContract createPresenter() {
        return new AddEditAddressPresenter();
    }

    @Override
    public AddEditAddressView createView() {
        return new AddEditAddressViewImpl();
    }
}
