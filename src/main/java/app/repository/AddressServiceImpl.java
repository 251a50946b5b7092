package app.repository;

import app.api.ApiClient;
import b9.BasePresenter;

import com.seltatia.mdinr.data.data_model.Address;

import java.util.List;

import t9.j_2;

import xb.o_2;

/**
 * Both methods hand straight to ApiClient, with no caching or change to results.
 */
public class AddressServiceImpl extends BasePresenter implements AddressService {
    @Override
    public j_2<o_2<Address>> saveAddress(Address address) {
        return ApiClient.sendAddress(address);
    }

    @Override
    public j_2<o_2<List<Address>>> listAddresses(boolean includeExpired) {
        return ApiClient.fetchAddresses(includeExpired);
    }
}
