/*
 * A Gson mapping for a patient's supply reorder state. It holds the expected next order, any
 * alternate shipping addresses, and a status given as both an id and a description. There are no
 * setters, so values arrive only through deserialization.
 */
package com.seltatia.mdinr.data.data_model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SupplyReorderStatus {

    @SerializedName("PatientId")
    private Integer patientId;

    @SerializedName("ExpectedNextSupplyOrder")
    private ExpectedNextSupplyOrder expectedNextSupplyOrder;

    /**
     * Stays null when the JSON has no AlternateShippingAddresses key, so callers must check for
     * null before iterating.
     */
    @SerializedName("AlternateShippingAddresses")
    private List<ShippingAddress> alternateShippingAddresses = null;

    @SerializedName("SupplyReorderStatusDescription")
    private String supplyReorderStatusDescription;

    @SerializedName("SupplyReorderStatusId")
    private Integer supplyReorderStatusId;

    /**
     * Returns the deserialized list itself, or null when the key was absent.
     */
    public List<ShippingAddress> getAlternateShippingAddresses() {
        return alternateShippingAddresses;
    }

    public ExpectedNextSupplyOrder getExpectedNextSupplyOrder() {
        return expectedNextSupplyOrder;
    }

    public Integer getPatientId() {
        return patientId;
    }

    public String getSupplyReorderStatusDescription() {
        return supplyReorderStatusDescription;
    }

    public Integer getSupplyReorderStatusId() {
        return supplyReorderStatusId;
    }
}
