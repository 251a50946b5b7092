/*
 * Gson body for submitting one INR result. Every field is public and boxed. With Gson's default
 * settings, fields left null are omitted from the JSON. The result value travels as text, not as a
 * number.
 */
package com.seltatia.mdinr.data.data_model;

import com.google.gson.annotations.SerializedName;

/**
 * One INR result as submitted. acquisitionMethodId is 1 for a value typed in and 2 for a scan with
 * its image in inrResultImage. testDateUtc is an ISO-8601 UTC text.
 */
public class InrResult {
    @SerializedName("PatientId")
    public Integer patientId;
    @SerializedName("InrResultValue")
    public String inrResultValue;
    @SerializedName("TestDateUtc")
    public String testDateUtc;
    @SerializedName("AcquisitionMethodId")
    public Integer acquisitionMethodId;
    @SerializedName("InrResultImage")
    public Image inrResultImage;
}
