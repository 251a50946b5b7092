/*
 * A Gson mapping for one INR test result. Each field is bound to a PascalCase JSON key through
 * @SerializedName. Two nested objects carry the target range and an attached image. Fields are
 * public and have no defaults, so any key missing from the JSON leaves its field null.
 */
package com.seltatia.mdinr.data.data_model;

import com.google.gson.annotations.SerializedName;

public class ResultModel {

    /**
     * Wrapper types such as Integer and Boolean, not primitives, are used so that an absent key
     * stays null instead of becoming 0 or false.
     */
    @SerializedName("PatientId")
    public Integer patientId;
    /**
     * The INR value is kept as the raw JSON string, and the class never parses it. Any numeric
     * comparison has to parse it first.
     */
    @SerializedName("InrResultValue")
    public String inrResultValue;
    @SerializedName("TestDateUtc")
    public String testDateUtc;
    @SerializedName("Symptoms")
    public String symptoms;
    @SerializedName("Comments")
    public String comments;
    /**
     * Read from a nested JSON object. If the InrTargetRange key is absent, this field is null, not
     * an empty range.
     */
    @SerializedName("InrTargetRange")
    public InrTargetRange inrTargetRange;
    @SerializedName("IsCompliant")
    public Boolean isCompliant;
    @SerializedName("AcquisitionMethodId")
    public Integer acquisitionMethodId;
    @SerializedName("AcquisitionMethodName")
    public String acquisitionMethodName;
    /**
     * Read from a nested JSON object holding the image's name, size and data.
     */
    @SerializedName("InrResultImage")
    public InrResultImage inrResultImage;

    /**
     * Both bounds are strings, mirroring the JSON. Nothing here checks that the low bound is below
     * the high bound.
     */
    public class InrTargetRange {

        @SerializedName("LowRange")
        public String lowRange;
        @SerializedName("HighRange")
        public String highRange;

        @Override
        public String toString() {
            return "InrTargetRange{" +
                    "lowRange='" + lowRange + '\'' +
                    ", highRange='" + highRange + '\'' +
                    '}';
        }
    }

    /**
     * imageSize is an Integer and is not compared with the length of imageData anywhere in this
     * class.
     */
    public class InrResultImage {

        @SerializedName("ImageName")
        public String imageName;
        @SerializedName("ImageSize")
        public Integer imageSize;
        @SerializedName("ImageData")
        public String imageData;

        @Override
        public String toString() {
            return "InrResultImage{" +
                    "imageName='" + imageName + '\'' +
                    ", imageSize=" + imageSize +
                    ", imageData='" + imageData + '\'' +
                    '}';
        }
    }

    /**
     * The nested objects are printed through their own toString. A null nested object prints as
     * null, and imageData is written out in full.
     */
    @Override
    public String toString() {
        return "ResultModel{" +
                "patientId=" + patientId +
                ", inrResultValue='" + inrResultValue + '\'' +
                ", testDateUtc='" + testDateUtc + '\'' +
                ", symptoms='" + symptoms + '\'' +
                ", comments='" + comments + '\'' +
                ", inrTargetRange=" + inrTargetRange +
                ", isCompliant=" + isCompliant +
                ", acquisitionMethodId=" + acquisitionMethodId +
                ", acquisitionMethodName='" + acquisitionMethodName + '\'' +
                ", inrResultImage=" + inrResultImage +
                '}';
    }
}
