/*
 * Gson model of a ship-to address. It covers the address lines, city, state, zip and shipping flag
 * of Address, without the phone, active flag or type. As in Address, addressId has no setter and
 * comes only from JSON. The other fields have setters, so an address can be edited before the
 * order carrying it is passed on.
 */
package com.seltatia.mdinr.data.data_model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * An address a supply order can be shipped to. Orders carry it and are passed on as Serializable,
 * so this class is Serializable too.
 */
public class ShippingAddress implements Serializable {
    /**
     * Boxed, so an address without the key reads as null.
     */
    @SerializedName("AddressId")
    private Integer addressId;
    @SerializedName("Address1")
    private String address1;
    @SerializedName("Address2")
    private String address2;
    @SerializedName("Address3")
    private String address3;
    @SerializedName("City")
    private String city;
    @SerializedName("State")
    private String state;
    @SerializedName("Zip")
    private String zip;
    /**
     * Primitive, so it is false when the key is absent.
     */
    @SerializedName("IsShippingAddress")
    private boolean isShippingAddress;

    public Integer getAddressId() {
        return addressId;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getAddress3() {
        return address3;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZip() {
        return zip;
    }

    /**
     * Uses the get prefix, unlike Address.isShippingAddress, which reads the matching flag.
     */
    public boolean getIsShippingAddress() {
        return isShippingAddress;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setAddress3(String address3) {
        this.address3 = address3;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setIsShippingAddress(boolean isShippingAddress) {
        this.isShippingAddress = isShippingAddress;
    }
}
