package app.repository;

import app.lifecycle.LifecycleObserver;

import com.seltatia.mdinr.data.data_model.Address;

import java.util.List;

import t9.j_2;

import xb.o_2;

/**
 * Every implementation must also be a LifecycleObserver.
 */
public interface AddressService extends LifecycleObserver {
    j_2<o_2<Address>> saveAddress(Address address);

    j_2<o_2<List<Address>>> listAddresses(boolean includeExpired);
}
