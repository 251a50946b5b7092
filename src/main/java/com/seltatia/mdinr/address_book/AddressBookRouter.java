/*
 * Turns the address book presenter's navigation requests into navigator calls. Editing opens
 * ADD_EDIT_ADDRESS with the address serialised by AddEditAddressActivity.createEditArguments,
 * adding opens the same screen without arguments, and closing cancels the navigator. When a result
 * comes back while navigating forward from that screen, the presenter's onResume runs.
 */
package com.seltatia.mdinr.address_book;

import android.content.Intent;

import com.seltatia.mdinr.address_book.add_edit.AddEditAddressActivity;
import com.seltatia.mdinr.data.data_model.Address;

import app.navigation.Screen;
import router.BaseRouter;

public class AddressBookRouter extends BaseRouter<AddressBookView.AddressBookPresenterContract, Screen> implements AddressBookRouting {

    @Override
    public void onActivityResult(boolean isNavigatingForward, Screen screen, Intent resultIntent) {
        super.onActivityResult(isNavigatingForward, screen, resultIntent);

        if (isNavigatingForward && screen == Screen.ADD_EDIT_ADDRESS) {
            getPresenter().onResume();
        }
    }

    @Override
    public void openEditAddress(Address address) {
        getNavigator().openScreenWithArguments(Screen.ADD_EDIT_ADDRESS,
                AddEditAddressActivity.createEditArguments(address));
    }

    @Override
    public void openAddAddress() {
        // With no arguments, the activity's onCreate finds no address extra and starts in add
        // mode.
        getNavigator().openScreen(Screen.ADD_EDIT_ADDRESS);
    }

    @Override
    public void closeAddressBook() {
        getNavigator().cancel();
    }
}
