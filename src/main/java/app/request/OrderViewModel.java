/*
 * Holds the state for placing a supply order and passes events to the presenter through RxJava
 * PublishSubjects. An address reaches shippingAddress through selectAddress or setShippingAddress.
 * placeOrder sends that address with the patient-correction flag and routes the reply to either
 * the success subject or the error subject. A PublishSubject gives each subscriber only the items
 * emitted after it subscribes, so the presenter must subscribe before events fire. stopObserving
 * disposes any request still in flight.
 */
package app.request;

import android.util.Log;

import com.seltatia.mdinr.data.data_model.ShippingAddress;
import com.seltatia.mdinr.data.data_model.SupplyOrdersResponse;
import com.seltatia.mdinr.mdInrApplication;

import app.addressbook.AddressBookView;
import app.api.ApiClient;
import app.storage.UserData;
import app.util.InstanceHolder;

import model.BaseModel;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.subjects.PublishSubject;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import retrofit2.Response;

/**
 * Holds the order request state and exposes each event as a PublishSubject for the presenter.
 */
public class OrderViewModel extends BaseModel implements AddressBookView {

    /**
     * Settings store that setOverUtilization writes through to.
     */
    private UserData dataManager = mdInrApplication.getSettings();

    /**
     * Exposed to callers through observeSaveResult.
     */
    private PublishSubject<InstanceHolder> backClicks = PublishSubject.create();
    private PublishSubject<InstanceHolder> addAddressRequests = PublishSubject.create();

    private PublishSubject<ShippingAddress> selectedAddress = PublishSubject.create();
    private PublishSubject<SupplyOrdersResponse> orderResponses = PublishSubject.create();
    private PublishSubject<String> orderErrors = PublishSubject.create();
    private PublishSubject<String> stepsToClose = PublishSubject.create();

    /**
     * The same list instance is kept for the model's whole life, and setAlternateAddresses
     * replaces its contents in place.
     */
    private List<ShippingAddress> addresses = new ArrayList<>();
    private boolean patientCorrection = false;
    private ShippingAddress shippingAddress;
    /**
     * Holds the disposable of the latest placeOrder request; each new call overwrites it.
     */
    private Disposable subscription;

    @Override
    public Observable<ShippingAddress> getSelectedAddress() {
        return selectedAddress;
    }

    @Override
    public void selectAddress(ShippingAddress shippingAddress) {
        // Records the address that placeOrder sends, then emits it. setShippingAddress also sets
        // it but emits nothing.
        this.shippingAddress = shippingAddress;
        selectedAddress.onNext(shippingAddress);
    }

    @Override
    public PublishSubject<InstanceHolder> observeSaveResult() {
        return backClicks;
    }

    @Override
    public void setAlternateAddresses(List<ShippingAddress> shippingAddresses) {
        // Clears and then refills, so a later call fully replaces the earlier addresses; a null
        // argument makes addAll throw.
        if(!addresses.isEmpty()) addresses.clear();
        addresses.addAll(shippingAddresses);
    }

    @Override
    public void stopObserving() {
        super.stopObserving();
        // Stays null until the first placeOrder call, which is why it is checked.
        if(subscription != null) subscription.dispose();
    }

    @Override
    public Observable<ShippingAddress> observeSelectedAddress() {
        return selectedAddress;
    }

    @Override
    public Observable<String> observeOrderError() {
        return orderErrors;
    }

    @Override
    public void setPatientCorrection(boolean patientCorrection) {
        // The flag is passed to sendSupplyOrder as the first argument on the next placeOrder call.
        this.patientCorrection = patientCorrection;
    }

    @Override
    public PublishSubject<InstanceHolder> observeAddAddress() {
        return addAddressRequests;
    }

    public boolean isPatientCorrection() {
        return patientCorrection;
    }

    @Override
    public void setOverUtilization(boolean progress) {
        dataManager.setOverUtilization(progress);
    }

    @Override
    public Observable<List<ShippingAddress>> observeAddressList() {
        // Custom Observable that emits the current list once on each subscription and does not
        // complete or error.
        return new Observable<List<ShippingAddress>>() {
            @Override
            protected void subscribeActual(Observer<? super List<ShippingAddress>> observer) {
                observer.onSubscribe(Disposables.empty());
                // Emits the live list object, so later setAlternateAddresses changes show through
                // it.
                observer.onNext(addresses);
            }
        };
    }

    @Override
    public void setShippingAddress(ShippingAddress shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    @Override
    public Observable<SupplyOrdersResponse> observeSupplyOrders() {
        return orderResponses;
    }

    @Override
    public PublishSubject<String> observeStepToClose() {
        return stepsToClose;
    }

    @Override
    public void placeOrder() {
        // Reads the flag and the address at call time, and shippingAddress may still be null if no
        // address was set.
        ApiClient.sendSupplyOrder(isPatientCorrection(), shippingAddress)
                .subscribe(new SingleObserver<Response<SupplyOrdersResponse>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Kept so that stopObserving can dispose this request.
                        subscription = disposable;
                    }

                    @Override
                    public void onSuccess(Response<SupplyOrdersResponse> supplyOrdersResponse) {
                        // Only HTTP 201 Created counts as success and emits the body. Any other
                        // code, such as 200 or 400, emits the response's status message on
                        // orderErrors.
                        if(supplyOrdersResponse.code() == HttpURLConnection.HTTP_CREATED) orderResponses.onNext(supplyOrdersResponse.body());
                        else orderErrors.onNext(supplyOrdersResponse.message());

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and parsing failures also go to orderErrors, so the presenter
                        // handles them the same way as a rejected order.
                        orderErrors.onNext("");
                        e.printStackTrace();
                        Log.e(OrderViewModel.class.getSimpleName(), "error: "+e.getMessage());
                    }
                });
    }
}
