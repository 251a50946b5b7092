/*
 * Drives the address book list. bindView subscribes to the view's click streams and sends them to
 * the refresh, toolbar, edit, remove and logout handlers. Addresses are fetched and deactivated
 * through the AddressService model, and each Single result updates the view, a loading stream and
 * the canAddAddress flag that gates the add button. Request subscriptions collect in one
 * CompositeDisposable that detach disposes. Fetched addresses are grouped under a Permanent
 * header, then under a Temporary header with shipping defaults first.
 */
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
import app.util.ExitHandler;
import app.util.InstanceHolder;
import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import retrofit2.Response;

public class AddressBookPresenter extends BasePresenter<AddressBookView, AddressBookRouting, AddressService> implements AddressBookView.AddressBookPresenterContract {

    private static final String LOG_TAG = "AddressBookPresenter";
    /**
     * Holds every request subscription registered in onSubscribe. RxJava disposes a
     * CompositeDisposable's members when it is disposed, and it disposes anything added to it
     * afterwards at once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * A BehaviorSubject replays its latest value, so a view that subscribes after onInitialize
     * still receives true.
     */
    private BehaviorSubject<Boolean> progressSubject = BehaviorSubject.create();
    /**
     * A PublishSubject delivers only values emitted after a subscriber attaches; it is set true
     * when a request starts and false when it ends.
     */
    private PublishSubject<Boolean> loadingSubject = PublishSubject.create();

    /**
     * Cleared when the server answers 405 or 410 to a list or save, and set again by any
     * successful one; while false, the add button does nothing.
     */
    private boolean canAddAddress = true;

    @Override
    public void detach() {
        super.detach();
        disposables.dispose();
    }

    @Override
    protected void onInitialize() {
        super.onInitialize();
        progressSubject.onNext(true);
    }

    @Override
    public void onResume() {
        // The router calls this when navigation returns forward from the add/edit screen,
        // re-emitting the same true value as onInitialize.
        progressSubject.onNext(true);
    }

    @Override
    public Observable<Boolean> getProgressState() {
        return progressSubject;
    }

    @SuppressLint("CheckResult")
    @Override
    public void bindView(AddressBookView view) {
        super.bindView(view);

        // Each view stream is wired to one handler; edit clicks go straight to the router with the
        // clicked Address.
        bindObservable(view.getRefreshClicks()).subscribe(this::onRefresh);
        bindObservable(view.getButtonClicks()).subscribe(this::onToolbarButtonClicked);
        bindObservable(view.getAddressEditClicks()).subscribe(getRouter()::openEditAddress);
        bindObservable(view.getAddressRemoveClicks()).subscribe(this::removeAddress);
        bindObservable(view.getLogoutClicks()).subscribe(AddressBookPresenter::onLogoutClicked);
    }

    private void onRefresh(InstanceHolder instanceHolder) {
        // Emits false on the progress stream before loading; the refresh always asks for active
        // addresses only.
        progressSubject.onNext(false);
        loadAddresses(true);
    }

    private void onToolbarButtonClicked(Integer buttonResId) {
        // The value is the clicked view's resource id; ids other than the two handled here are
        // ignored.
        switch (buttonResId) {
            case R.id.tv_left_button:
                getRouter().closeAddressBook();
                break;

            case R.id.img_add_address:
                if (canAddAddress) getRouter().openAddAddress();
                break;
        }
    }

    /**
     * Needs no presenter state: it asks the application's activity tracker to exit with the
     * LOG_OUT reason.
     */
    private static void onLogoutClicked(InstanceHolder instanceHolder) {
        mdInrApplication.getInstance().getActivityTracker().exit(ExitHandler.ExitReason.LOG_OUT);
    }

    /**
     * Posts loading true on subscribe. A 2xx response rebuilds the list and posts loading false;
     * other codes post loading false first and pick an error. A transport failure only clears
     * loading and shows no message.
     */
    @SuppressLint("CheckResult")
    private void loadAddresses(boolean onlyActive) {
        Log.d(LOG_TAG, "loadAddresses, is active: " + onlyActive);
        getModel().listAddresses(onlyActive)
            .subscribe(new SingleObserver<Response<List<Address>>>() {

                @Override
                public void onSubscribe(Disposable d) {
                    loadingSubject.onNext(true);
                    disposables.add(d);
                }

                @Override
                public void onSuccess(Response<List<Address>> response) {
                    Log.d(LOG_TAG, "loadAddresses, onSuccess");
                    if (response.isSuccessful()) {
                        canAddAddress = true;
                        withView(view -> {
                            view.showAddresses(buildAdapterItems(response.body()));
                            loadingSubject.onNext(false);
                        });
                    } else {
                        Log.d(LOG_TAG, "loadAddresses, error: " + response.code());
                        loadingSubject.onNext(false);

                        // 405 and 410 both block adding; only 410 shows the access-denied message,
                        // while 405 and every other code show the generic error.
                        if (response.code() == 405) {
                            canAddAddress = false;
                            withView(AddressBookView::showError);
                        } else if (response.code() == 410) {
                            canAddAddress = false;
                            withView(AddressBookView::showAccessDeniedError);
                        } else {
                            withView(AddressBookView::showError);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    loadingSubject.onNext(false);
                }
            });
    }

    @SuppressLint("CheckResult")
    private void removeAddress(Address address) {
        Log.d(LOG_TAG, "removeAddress, address: " + address.toString());
        // The flag is set on the clicked instance itself before the request is sent.
        address.setActive(false);
        getModel().saveAddress(address)
                .subscribe(new SingleObserver<Response<Address>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        loadingSubject.onNext(true);
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(Response<Address> response) {
                        Log.d(LOG_TAG, "removeAddress, onSuccess");
                        loadingSubject.onNext(false);
                        if (response.isSuccessful()) {
                            canAddAddress = true;
                            withView(view -> view.onAddressRemoved(response.body().getAddressId()));
                        } else {
                            Log.d(LOG_TAG, "removeAddress, error: " + response.code());
                            if (response.code() == 405) {
                                canAddAddress = false;
                                withView(AddressBookView::showError);
                            } else if (response.code() == 410) {
                                canAddAddress = false;
                                withView(AddressBookView::showAccessDeniedError);
                            } else {
                                withView(AddressBookView::showError);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingSubject.onNext(false);
                        // Unlike loadAddresses, a transport failure here also shows a dedicated
                        // remove error.
                        withView(AddressBookView::showRemoveError);
                    }
                });
    }

    /**
     * Builds the flat list of header and address rows. For input [T1, P1, T2], where only T2 is
     * the shipping default, the output is ["Permanent", P1, "Temporary", T2, T1]. Permanent rows
     * keep server order, a group with no addresses gets no header, and empty input yields an empty
     * list.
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
            // Collections.sort is stable, so temporary addresses with the same shipping flag keep
            // their server order.
            Collections.sort(temporaryAddresses, (a1, a2) -> compareShippingDefault(a1, a2));
            for (Address address : temporaryAddresses) temporaryItems.add(new AddressBookAdapter.AddressItem(address));
            items.addAll(temporaryItems);
        }

        return items;
    }

    /**
     * The arguments are swapped so true sorts first: with a1 not default and a2 default,
     * Boolean.compare(true, false) returns 1 and a1 moves after a2.
     */
    private static int compareShippingDefault(Address a1, Address a2) {
        return Boolean.compare(a2.isShippingAddress(), a1.isShippingAddress());
    }

    @Override
    public Observable<Boolean> getLoadingState() {
        return loadingSubject;
    }

}
