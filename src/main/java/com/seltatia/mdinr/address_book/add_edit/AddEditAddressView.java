/*
 * Router callbacks the presenter calls when a save succeeds, or when a request fails or is
 * cancelled.
 */
package com.seltatia.mdinr.address_book.add_edit;

import com.seltatia.mdinr.address_book.add_edit.AddEditAddressContract.AddEditAddressPresenterContract;

import app.navigation.Screen;

import app.activityhelper.HelperCallback;

public interface AddEditAddressView extends HelperCallback<
                AddEditAddressPresenterContract, Screen> {

    void onAddressSaved();

    void onRequestFailed();

}
