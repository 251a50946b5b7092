/*
 * Gson data object for one address record, with each field mapped to the JSON key named in its
 * SerializedName. Getters and setters let an address be read, edited and sent back. addressId has
 * no setter, so its value only ever comes from JSON. isPermanent is derived from addressTypeId,
 * and toString prints every field.
 */
package com.seltatia.mdinr.data.data_model;

import com.google.gson.annotations.SerializedName;

/**
 * An entry of the patient's address book. A null or 0 addressId marks an address not yet saved.
 * Type id 1 is a permanent address and 2 a temporary one.
 */
public class Address {
    /**
     * Boxed, so that a JSON object without the key leaves null rather than 0.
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
    @SerializedName("Phone")
    private String phone;
    /**
     * Primitive, so it is false when the JSON leaves the key out. No getter reads it here.
     */
    @SerializedName("IsActive")
    private boolean active;
    /**
     * Also primitive, so a missing key reads as false.
     */
    @SerializedName("IsShippingAddress")
    private boolean isShippingAddress;
    /**
     * Primitive, so a missing key leaves 0, which isPermanent treats as not permanent.
     */
    @SerializedName("AddressTypeId")
    private int addressTypeId;
    @SerializedName("AddressTypeName")
    private String addressTypeName;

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

    public String getPhone() {
        return phone;
    }

    public boolean isShippingAddress() {
        return isShippingAddress;
    }

    /**
     * True only for type 1. Both 2 and the 0 left by a missing key give false.
     */
    public boolean isPermanent() {
        return addressTypeId == 1;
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

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Has the prefixed name that matches the field and JSON key, unlike the getter, which is
     * isShippingAddress.
     */
    public void setIsShippingAddress(boolean isShippingAddress) {
        this.isShippingAddress = isShippingAddress;
    }

    public void setAddressTypeId(int addressTypeId) {
        this.addressTypeId = addressTypeId;
    }

    public void setAddressTypeName(String addressTypeName) {
        this.addressTypeName = addressTypeName;
    }

    @Override
    public String toString() {
        // Null strings are printed inside the quotes. For example, a null city prints as
        // city='null', and a null id prints as addressId=null.
        return "Address{" +
                "addressId=" + addressId +
                ", address1='" + address1 + '\'' +
                ", address2='" + address2 + '\'' +
                ", address3='" + address3 + '\'' +
                ", city='" + city + '\'' +
                ", state='" + state + '\'' +
                ", zip='" + zip + '\'' +
                ", phone='" + phone + '\'' +
                ", active=" + active +
                ", isShippingAddress=" + isShippingAddress +
                ", addressTypeId=" + addressTypeId +
                ", addressTypeName='" + addressTypeName + '\'' +
                '}';
    }
}
