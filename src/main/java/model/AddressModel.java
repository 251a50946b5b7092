/*
 * Declares the two server calls of the address form; each emits the HTTP response, which carries
 * the Address the server sends back.
 */
package model;

import com.seltatia.mdinr.data.data_model.Address;

import io.reactivex.Single;

import retrofit2.Response;

/**
 * The add/edit address screen's model: a new address is added, a known one is updated.
 */
public interface AddressModel extends Model {
    Single<Response<Address>> addAddress(Address address);

    Single<Response<Address>> updateAddress(Address address);
}
