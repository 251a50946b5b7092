package com.seltatia.mdinr.data.data_model;

import r5.c_2;

/**
 * All fields are public boxed or reference types, so a value that is never set stays null rather
 * than 0 or false.
 */
public class ResultModel {

    @c_2("PatientId")
    public Integer patientId;
    @c_2("InrResultValue")
    public String inrResultValue;
    @c_2("TestDateUtc")
    public String testDateUtc;
    @c_2("Symptoms")
    public String symptoms;
    @c_2("Comments")
    public String comments;
    @c_2("InrTargetRange")
    public InrTargetRange inrTargetRange;
    @c_2("IsCompliant")
    public Boolean isCompliant;
    @c_2("AcquisitionMethodId")
    public Integer acquisitionMethodId;
    @c_2("AcquisitionMethodName")
    public String acquisitionMethodName;
    @c_2("InrResultImage")
    public InrResultImage inrResultImage;

    /**
     * This is an inner (non-static) class, so each instance needs an enclosing ResultModel. The
     * bounds are kept as strings, not numbers.
     */
    public class InrTargetRange {

        @c_2("LowRange")
        public String lowRange;
        @c_2("HighRange")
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
     * imageSize is boxed and may be null, and imageData is held as a string.
     */
    public class InrResultImage {

        @c_2("ImageName")
        public String imageName;
        @c_2("ImageSize")
        public Integer imageSize;
        @c_2("ImageData")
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
     * Nested objects print through their own toString, or as "null" when absent, because string
     * concatenation of a null reference yields "null".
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
