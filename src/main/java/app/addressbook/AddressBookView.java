package app.addressbook;

import com.seltatia.mdinr.data.data_model.ShippingAddress;
import com.seltatia.mdinr.data.data_model.SupplyOrdersResponse;

import java.util.List;

import app.lifecycle.LifecycleObserver;
import io.reactivex.subjects.PublishSubject;
import app.util.InstanceHolder;
import io.reactivex.Observable;

/**
 * Address book view contract; implementations must also provide startObserving and stopObserving
 * from LifecycleObserver.
 */
public interface AddressBookView extends LifecycleObserver {

    void setLoading(boolean isLoading);

    Observable<List<ShippingAddress>> observeAddressList();

    void showAddresses(List<ShippingAddress> addresses);

    Observable<String> observeMessage();

    void addAddress(ShippingAddress addresses);

    void refreshAddresses();

    void showProgress(boolean visible);

    void deleteAddress(ShippingAddress addresses);

    PublishSubject<String> observeTitle();

    PublishSubject<InstanceHolder> observeSaveResult();

    PublishSubject<InstanceHolder> observeDeleteResult();

    Observable<SupplyOrdersResponse> observeSupplyOrders();

    Observable<ShippingAddress> observeSelectedAddress();

    Observable<ShippingAddress> getAddresses();
}
