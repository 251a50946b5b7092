/*
 * Read-only Gson model of one insurance entry. Its fields are filled only by deserialisation, and
 * the getters return them unchanged, so startDate stays raw text. The type goes through the
 * InsuranceType enum.
 */
package com.seltatia.mdinr.data.data_model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * One insurance of the patient. startDate is an ISO date, with 1900-01-01 standing for no date.
 * Lists of insurances travel in a Bundle as Serializable.
 */
public class Insurance implements Serializable {
    /**
     * Gson leaves this null when the JSON value matches neither Primary nor Secondary.
     */
    @SerializedName("InsuranceType")
    private InsuranceType type;
    @SerializedName("Company")
    private String company;
    @SerializedName("MemberName")
    private String memberName;
    @SerializedName("MemberId")
    private String memberId;
    @SerializedName("StartDate")
    private String startDate;

    public InsuranceType getType() {
        return type;
    }

    public String getCompany() {
        return company;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getStartDate() {
        return startDate;
    }

    /**
     * False for an insurance the server sent. NullInsurance stands for a missing one and returns true.
     */
    public boolean isNull() {
        return false;
    }
}
