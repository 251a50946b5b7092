/*
 * Defines a shared address-book component that holds shipping addresses, the chosen address and
 * order results. It exposes them as RxJava streams for the order and address screens to subscribe
 * to, and takes setters for flags and addresses.
 */
package app.addressbook;

import com.seltatia.mdinr.data.data_model.ShippingAddress;
import com.seltatia.mdinr.data.data_model.SupplyOrdersResponse;

import java.util.List;

import app.lifecycle.LifecycleObserver;
import io.reactivex.subjects.PublishSubject;
import app.util.InstanceHolder;
import io.reactivex.Observable;

/**
 * Extending LifecycleObserver means every implementation must also provide startObserving and
 * stopObserving.
 */
public interface AddressBookView extends LifecycleObserver {

    void setPatientCorrection(boolean patientCorrection);

    Observable<List<ShippingAddress>> observeAddressList();

    void setAlternateAddresses(List<ShippingAddress> addresses);

    Observable<String> observeOrderError();

    void selectAddress(ShippingAddress address);

    void placeOrder();

    void setOverUtilization(boolean overUtilization);

    void setShippingAddress(ShippingAddress address);

    /**
     * These return PublishSubject, so callers can push values as well as subscribe, and
     * subscribers only get items emitted after they subscribe.
     */
    PublishSubject<String> observeStepToClose();

    PublishSubject<InstanceHolder> observeSaveResult();

    PublishSubject<InstanceHolder> observeAddAddress();

    Observable<SupplyOrdersResponse> observeSupplyOrders();

    Observable<ShippingAddress> observeSelectedAddress();

    Observable<ShippingAddress> getSelectedAddress();
}
