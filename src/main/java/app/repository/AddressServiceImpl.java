/*
 * Forwards each address call unchanged to the matching static ApiClient method, adding no caching,
 * mapping or error handling.
 */
package app.repository;

import app.api.ApiClient;
import lifecycle.BasePresenter;

import com.seltatia.mdinr.data.data_model.Address;

import java.util.List;

import io.reactivex.Single;

import retrofit2.Response;

public class AddressServiceImpl extends BasePresenter implements AddressService {
    @Override
    public Single<Response<Address>> saveAddress(Address address) {
        return ApiClient.sendAddress(address);
    }

    @Override
    public Single<Response<List<Address>>> listAddresses(boolean includeExpired) {
        // The returned Single is not scheduled here, so callers choose the threads.
        return ApiClient.fetchAddresses(includeExpired);
    }
}
