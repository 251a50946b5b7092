/*
 * Holds a patient's profile as Gson reads it: INR status, target and valid ranges, testing
 * schedule, supply flags, language, mailbox size, and the managing organization with its contact
 * list. Grouped values sit in inner classes whose fields carry their own keys. Every field is
 * public and there are no methods, so callers read values straight off the object graph.
 */
package com.seltatia.mdinr.data.data_model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class PatientModel {
    @SerializedName("InrStatus")
    public InrStatus inrStatus;
    @SerializedName("InrTargetRange")
    public InrTargetRange inrTargetRange;
    /**
     * These flags are boxed, so a missing key leaves null, and testing one directly in a condition
     * unboxes it and throws NullPointerException.
     */
    @SerializedName("IsAutoFillSupplies")
    public Boolean isAutoFillSupplies;
    @SerializedName("IsSupplyOrderingAllowed")
    public Boolean isSupplyOrderingAllowed;
    /**
     * Dates stay as strings, while testingIntervalDays is a plain Integer count of days.
     */
    @SerializedName("LastBillableTestDateUtc")
    public String lastBillableTestDateUtc;
    @SerializedName("Mailbox")
    public Mailbox mailbox;
    @SerializedName("ManagingOrganization")
    public ManagingOrganization managingOrganization;
    @SerializedName("NextTestDueDateUtc")
    public String nextTestDueDateUtc;
    @SerializedName("PatientId")
    public Integer patientId;
    @SerializedName("PreferredLanguage")
    public PreferredLanguage preferredLanguage;
    @SerializedName("TestingIntervalDays")
    public Integer testingIntervalDays;
    @SerializedName("ValidInrRange")
    public ValidInrRange validInrRange;

    /**
     * The nested classes are non-static inner classes, so creating one in code needs an enclosing
     * instance, as in patient.new InrStatus().
     */
    public class InrStatus {
        @SerializedName("InrStatusDescription")
        public String inrStatusDescription;
        @SerializedName("InrStatusId")
        public Integer inrStatusId;
    }

    /**
     * The range bounds are strings, so comparing a reading against them needs a parse first, such
     * as Double.parseDouble(lowRange), which throws NumberFormatException on text that is not a
     * number.
     */
    public class InrTargetRange {
        @SerializedName("HighRange")
        public String highRange;
        @SerializedName("LowRange")
        public String lowRange;

    }

    public class LincareContactInfo {
        @SerializedName("ContactDetail")
        public String contactDetail;
        @SerializedName("ContactId")
        public Integer contactId;
        @SerializedName("ContactTypeId")
        public Integer contactTypeId;
        @SerializedName("ContactTypeName")
        public String contactTypeName;

    }

    public class Mailbox {
        @SerializedName("TotalMessages")
        public Integer totalMessages;
    }

    public class ManagingOrganization {
        @SerializedName("OrganizationId")
        public Integer organizationId;
        @SerializedName("OrganizationName")
        public String organizationName;
        @SerializedName("OrganizationNickName")
        public String organizationNickName;
        /**
         * The explicit null equals the default, and the list stays null when the key is missing.
         */
        @SerializedName("LincareContactInfo")
        public List<LincareContactInfo> lincareContactInfo = null;
    }

    public class PreferredLanguage {
        @SerializedName("LanguageId")
        public Integer languageId;
        @SerializedName("LanguageName")
        public String languageName;
    }

    public class ValidInrRange {
        @SerializedName("MaximumInrValue")
        public String maximumInrValue;
        @SerializedName("MinimumInrValue")
        public String minimumInrValue;
    }
}
