package com.seltatia.mdinr.address_book;

import android.annotation.SuppressLint;
import android.util.Log;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.data.data_model.Address;
import com.seltatia.mdinr.mdInrApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import presenter.BasePresenter;
import app.repository.AddressService;
import app.util2.ExitHandler;
import app.util2.InstanceHolder;

/**
 * Presenter for the address book screen. It wires the view's click streams to routing and to the
 * address service, and exposes progress and loading flags for the view to observe.
 */
public class AddressBookPresenter extends BasePresenter<AddressBookView, AddressBookRouting, AddressService> implements AddressBookView.AddressBookPresenterContract {

    private static final String LOG_TAG = "b";
    /**
     * Collects the handle of every service call as it subscribes, so detach can release them all
     * together.
     */
    private w9.a_2 disposables = new w9.a_2();

    /**
     * Progress flag: set true on initialize and on resume, and set false when a refresh is
     * requested.
     */
    private ma.a_2<Boolean> progressSubject = ma.a_2.w();
    /**
     * Loading flag: true from a service call's subscription until its response or error arrives.
     */
    private ma.b_2<Boolean> loadingSubject = ma.b_2.w();

    /**
     * Gates the add button. A 405 or 410 from either call clears it, and any successful call sets
     * it again.
     */
    private boolean canAddAddress = true;

    @Override
    public void detach() {
        super.detach();
        // Runs after super.detach, so the view is unbound before pending service callbacks are
        // released.
        disposables.l();
    }

    @Override
    protected void onInitialize() {
        super.onInitialize();
        progressSubject.d(true);
    }

    @Override
    public void onResume() {
        progressSubject.d(true);
    }

    @Override
    public t9.f_2<Boolean> getProgressState() {
        return progressSubject;
    }

    @SuppressLint("CheckResult")
    @Override
    public void bindView(AddressBookView view) {
        super.bindView(view);

        bindObservable(view.getRefreshClicks()).m(this::onRefresh);
        bindObservable(view.getButtonClicks()).m(this::onToolbarButtonClicked);
        bindObservable(view.getAddressEditClicks()).m(getRouter()::openEditAddress);
        bindObservable(view.getAddressRemoveClicks()).m(this::removeAddress);
        // Logout goes through the application-wide activity tracker rather than this screen's
        // router.
        bindObservable(view.getLogoutClicks()).m(AddressBookPresenter::onLogoutClicked);
    }

    private void onRefresh(InstanceHolder instanceHolder) {
        progressSubject.d(false);
        // Refresh asks for active addresses only. Removal marks an address inactive, so a removed
        // entry drops out on the next refresh.
        loadAddresses(true);
    }

    private void onToolbarButtonClicked(Integer buttonResId) {
        switch (buttonResId) {
            case R.id.tv_left_button:
                getRouter().closeAddressBook();
                break;

            case R.id.img_add_address:
                // Clicks are silently ignored while canAddAddress is false.
                if (canAddAddress) getRouter().openAddAddress();
                break;
        }
    }

    private static void onLogoutClicked(InstanceHolder instanceHolder) {
        mdInrApplication.getInstance().getActivityTracker().handleExit(ExitHandler.ExitReason.LOG_OUT);
    }

    @SuppressLint("CheckResult")
    private void loadAddresses(boolean onlyActive) {
        Log.d(LOG_TAG, "loadAddresses, is active: " + onlyActive);
        ((AddressService) getModel()).listAddresses(onlyActive)
            .a(new t9.k_2<xb.o_2<List<Address>>>() {

                @Override
                public void b(w9.b_2 d) {
                    // The loading flag is raised before the handle is recorded.
                    loadingSubject.d(true);
                    disposables.c(d);
                }

                @Override
                public void a(xb.o_2<List<Address>> response) {
                    Log.d(LOG_TAG, "loadAddresses, onSuccess");
                    if (response.e()) {
                        canAddAddress = true;
                        withView(view -> {
                            view.showAddresses(buildAdapterItems(response.a()));
                            // Cleared inside withView, so the flag stays true if no view is
                            // attached when the response arrives.
                            loadingSubject.d(false);
                        });
                    } else {
                        Log.d(LOG_TAG, "loadAddresses, error: " + response.b());
                        loadingSubject.d(false);

                        // Only 405 and 410 block adding. Any other failure code shows the generic
                        // error and leaves canAddAddress unchanged.
                        if (response.b() == 405) {
                            canAddAddress = false;
                            withView(AddressBookView::showError);
                        } else if (response.b() == 410) {
                            canAddAddress = false;
                            withView(AddressBookView::showAccessDeniedError);
                        } else {
                            withView(AddressBookView::showError);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // A transport error only clears the loading flag. No message is shown and
                    // canAddAddress is left as it was.
                    loadingSubject.d(false);
                }
            });
    }

    @SuppressLint("CheckResult")
    private void removeAddress(Address address) {
        Log.d(LOG_TAG, "removeAddress, address: " + address.toString());
        // Removal is a soft delete: the address is saved with active set to false. The clicked
        // object is changed before the request, so it stays inactive locally even if the save
        // fails.
        address.setActive(false);
        ((AddressService) getModel()).saveAddress(address)
                .a(new t9.k_2<xb.o_2<Address>>() {

                    @Override
                    public void b(w9.b_2 d) {
                        loadingSubject.d(true);
                        disposables.c(d);
                    }

                    @Override
                    public void a(xb.o_2<Address> response) {
                        Log.d(LOG_TAG, "removeAddress, onSuccess");
                        // Unlike in loadAddresses, the flag is cleared before the view check, so
                        // it drops even with no view attached.
                        loadingSubject.d(false);
                        if (response.e()) {
                            canAddAddress = true;
                            // The id passed on comes from the address the server returns, not from
                            // the clicked one.
                            withView(view -> view.onAddressRemoved(response.a().getAddressId()));
                        } else {
                            Log.d(LOG_TAG, "removeAddress, error: " + response.b());
                            if (response.b() == 405) {
                                canAddAddress = false;
                                withView(AddressBookView::showError);
                            } else if (response.b() == 410) {
                                canAddAddress = false;
                                withView(AddressBookView::showAccessDeniedError);
                            } else {
                                withView(AddressBookView::showError);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingSubject.d(false);
                        // Here a transport error shows a removal-specific message.
                        withView(AddressBookView::showRemoveError);
                    }
                });
    }

    /**
     * Flattens addresses into adapter rows. A "Permanent" header comes first, followed by
     * permanent addresses in input order. Then a "Temporary" header, followed by temporary
     * addresses with shipping defaults first. A group with no addresses gets no header, and empty
     * input gives an empty list. Example: [T1, P1, T2(shipping)] becomes [Permanent, P1,
     * Temporary, T2, T1].
     */
    private List<AddressBookAdapter.AddressItem> buildAdapterItems(List<Address> addresses) {
        List<AddressBookAdapter.AddressItem> items = new ArrayList<>();

        List<Address> permanentAddresses = new ArrayList<>();
        List<Address> temporaryAddresses = new ArrayList<>();
        for (Address address : addresses) {
            if (address.isPermanent()) {
                permanentAddresses.add(address);
            } else {
                temporaryAddresses.add(address);
            }
        }

        if (!permanentAddresses.isEmpty()) {
            items.add(new AddressBookAdapter.AddressItem("Permanent"));

            List<AddressBookAdapter.AddressItem> permanentItems = new ArrayList<>();
            for (Address address : permanentAddresses) permanentItems.add(new AddressBookAdapter.AddressItem(address));
            items.addAll(permanentItems);
        }

        if (!temporaryAddresses.isEmpty()) {
            items.add(new AddressBookAdapter.AddressItem("Temporary"));

            List<AddressBookAdapter.AddressItem> temporaryItems = new ArrayList<>();
            // Collections.sort is stable, so temporaries with the same shipping flag keep their
            // input order.
            Collections.sort(temporaryAddresses, (a1, a2) -> compareShippingDefault(a1, a2));
            for (Address address : temporaryAddresses) temporaryItems.add(new AddressBookAdapter.AddressItem(address));
            items.addAll(temporaryItems);
        }

        return items;
    }

    private static int compareShippingDefault(Address a1, Address a2) {
        // The arguments are reversed so that true sorts before false.
        return Boolean.compare(a2.isShippingAddress(), a1.isShippingAddress());
    }

    @Override
    public t9.f_2<Boolean> getLoadingState() {
        return loadingSubject;
    }

}
