package com.seltatia.mdinr.address_book.add_edit;

import com.seltatia.mdinr.address_book.add_edit.AddEditAddressContract.AddEditAddressPresenterContract;

import app.navigation.Screen;

import router.BaseRouter;

/**
 * Router for Add/Edit Address: it closes the screen when a request ends
 */

public class AddEditAddressViewImpl extends BaseRouter<AddEditAddressPresenterContract,
        Screen> implements AddEditAddressView {


    public AddEditAddressViewImpl() {
    }

    /**
     * A successful save closes the screen through the navigator.
     */
    @Override
    public void onAddressSaved() {
        getNavigator().finish();
    }

    /**
     * Every add or update failure ends here and cancels the screen.
     */
    @Override
    public void onRequestFailed() {
        getNavigator().cancel();
    }
}
