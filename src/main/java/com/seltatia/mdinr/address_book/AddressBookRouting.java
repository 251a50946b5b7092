/*
 * Navigation actions the address book presenter asks of its router: edit an existing address, add
 * a new one, or close the book.
 */
package com.seltatia.mdinr.address_book;

import app.activityhelper.HelperCallback;

import com.seltatia.mdinr.data.data_model.Address;

import app.navigation.Screen;

public interface AddressBookRouting extends HelperCallback<AddressBookView.AddressBookPresenterContract, Screen> {

    void openEditAddress(Address address);

    void openAddAddress();

    void closeAddressBook();
}
