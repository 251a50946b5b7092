package com.seltatia.mdinr.data.data_model;

import java.util.List;

import r5.c_2;

/**
 * There are no setters or constructor arguments, so every field stays null until something outside
 * this class assigns it.
 */
public class SupplyReorderStatus {

    @c_2("PatientId")
    private Integer patientId;

    @c_2("ExpectedNextSupplyOrder")
    private ExpectedNextSupplyOrder expectedNextSupplyOrder;

    /**
     * Defaults to null rather than an empty list, so callers must check before iterating.
     */
    @c_2("AlternateShippingAddresses")
    private List<ShippingAddress> alternateShippingAddresses = null;

    @c_2("SupplyReorderStatusDescription")
    private String supplyReorderStatusDescription;

    @c_2("SupplyReorderStatusId")
    private Integer supplyReorderStatusId;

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
