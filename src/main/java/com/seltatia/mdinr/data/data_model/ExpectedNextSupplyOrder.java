/*
 * Gson holder for the next supply order. It exposes only the ShippingAddress object, as a public
 * field.
 */
package com.seltatia.mdinr.data.data_model;

import com.google.gson.annotations.SerializedName;

/**
 * The supply order the server expects to send next. shippingAddress is null when the server names
 * none.
 */
public class ExpectedNextSupplyOrder {
    @SerializedName("ShippingAddress")
    public ShippingAddress shippingAddress;
}
