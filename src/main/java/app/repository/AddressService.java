/*
 * Declares two asynchronous address calls, saving one or listing them with expired ones optional,
 * each emitting a single Retrofit response.
 */
package app.repository;

import app.lifecycle.LifecycleObserver;

import com.seltatia.mdinr.data.data_model.Address;

import java.util.List;

import io.reactivex.Single;

import retrofit2.Response;

public interface AddressService extends LifecycleObserver {
    Single<Response<Address>> saveAddress(Address address);

    Single<Response<List<Address>>> listAddresses(boolean includeExpired);
}
