/*
 * Returns ApiClient's Single unchanged from both methods, so the caller subscribes and chooses
 * threads; no address state is held here.
 */
package model;

import app.api.ApiClient;

import com.seltatia.mdinr.data.data_model.Address;

import io.reactivex.Single;

import retrofit2.Response;

/**
 * Both methods hand straight to ApiClient: POST Addresses to add, PUT Addresses to update.
 */
public class AddressModelImpl extends BaseModel implements AddressModel {
    @Override
    public Single<Response<Address>> addAddress(Address address) {
        return ApiClient.addAddress(address);
    }

    @Override
    public Single<Response<Address>> updateAddress(Address address) {
        return ApiClient.sendAddress(address);
    }
}
