package app.addressbook;

import com.seltatia.mdinr.data.data_model.ShippingAddress;
import com.seltatia.mdinr.data.data_model.SupplyOrdersResponse;

import java.util.List;

import app.lifecycle.LifecycleObserver;
import ma.b_2;
import app.util2.t_2;
import t9.f_2;

/**
 * Address book view contract; implementations must also provide startObserving and stopObserving
 * from LifecycleObserver.
 */
public interface AddressBookView extends LifecycleObserver {

    void setLoading(boolean isLoading);

    f_2<List<ShippingAddress>> observeAddressList();

    void showAddresses(List<ShippingAddress> addresses);

    f_2<String> observeMessage();

    void addAddress(ShippingAddress addresses);

    void refreshAddresses();

    void showProgress(boolean visible);

    void deleteAddress(ShippingAddress addresses);

    b_2<String> observeTitle();

    b_2<t_2> observeSaveResult();

    b_2<t_2> observeDeleteResult();

    f_2<SupplyOrdersResponse> observeSupplyOrders();

    f_2<ShippingAddress> observeSelectedAddress();

    f_2<ShippingAddress> getAddresses();
}
