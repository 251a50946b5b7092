/*
 * A plain mutable holder for seven strings that together identify a device, a login (id and its
 * type), a password (value and its type) and an organization (id and its type). Values are set
 * together through the constructor or one at a time through setters, and read back through
 * getters. No field is checked, so any of them may be null or empty.
 */
package com.seltatia.mdinr.data.data_model;

public class RequestHeader {
    private String deviceId;
    private String idType;
    private String id;
    private String pwType;
    private String pw;
    private String orgType;
    private String orgId;

    /**
     * Arguments are taken in the same order as the fields are declared. Swapping two of them is
     * not detected, because every parameter is a String.
     */
    public RequestHeader(String deviceId, String idType, String id, String pwType, String pw, String orgType, String orgId) {
        this.deviceId = deviceId;
        this.idType = idType;
        this.id = id;
        this.pwType = pwType;
        this.pw = pw;
        this.orgType = orgType;
        this.orgId = orgId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getId() {
        return id;
    }

    public String getIdType() {
        return idType;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOrgType() {
        return orgType;
    }

    public String getPw() {
        return pw;
    }

    public String getPwType() {
        return pwType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setOrgType(String orgType) {
        this.orgType = orgType;
    }

    public void setPw(String pw) {
        this.pw = pw;
    }

    public void setPwType(String pwType) {
        this.pwType = pwType;
    }

    @Override
    public String toString() {
        // Renders all seven fields, each in single quotes, in declaration order. A null field
        // appears as the text null inside the quotes.
        return "RequestHeader{" +
                "deviceId='" + deviceId + '\'' +
                ", idType='" + idType + '\'' +
                ", id='" + id + '\'' +
                ", pwType='" + pwType + '\'' +
                ", pw='" + pw + '\'' +
                ", orgType='" + orgType + '\'' +
                ", orgId='" + orgId + '\'' +
                '}';
    }
}
