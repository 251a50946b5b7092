package com.seltatia.mdinr.data.data_model;

import java.util.List;

import r5.c_2;

/**
 * Every nested type is an inner (non-static) class. Each instance therefore keeps a reference to
 * an enclosing PatientModel and cannot be built with plain new outside one.
 */
public class PatientModel {
    @c_2("InrStatus")
    public InrStatus inrStatus;
    @c_2("InrTargetRange")
    public InrTargetRange inrTargetRange;
    @c_2("IsAutoFillSupplies")
    public Boolean isAutoFillSupplies;
    @c_2("IsSupplyOrderingAllowed")
    public Boolean isSupplyOrderingAllowed;
    @c_2("LastBillableTestDateUtc")
    public String lastBillableTestDateUtc;
    @c_2("Mailbox")
    public Mailbox mailbox;
    @c_2("ManagingOrganization")
    public ManagingOrganization managingOrganization;
    @c_2("NextTestDueDateUtc")
    public String nextTestDueDateUtc;
    @c_2("PatientId")
    public Integer patientId;
    @c_2("PreferredLanguage")
    public PreferredLanguage preferredLanguage;
    /**
     * Boxed Integer, null when absent. Unboxing it for date arithmetic throws in that case.
     */
    @c_2("TestingIntervalDays")
    public Integer testingIntervalDays;
    @c_2("ValidInrRange")
    public ValidInrRange validInrRange;

    public class InrStatus {
        @c_2("InrStatusDescription")
        public String inrStatusDescription;
        @c_2("InrStatusId")
        public Integer inrStatusId;
    }

    /**
     * Bounds are Strings and must be parsed before any numeric comparison. For example, "10.0"
     * sorts before "2.5" as text.
     */
    public class InrTargetRange {
        @c_2("HighRange")
        public String highRange;
        @c_2("LowRange")
        public String lowRange;

    }

    public class LincareContactInfo {
        @c_2("ContactDetail")
        public String contactDetail;
        @c_2("ContactId")
        public Integer contactId;
        @c_2("ContactTypeId")
        public Integer contactTypeId;
        @c_2("ContactTypeName")
        public String contactTypeName;

    }

    public class Mailbox {
        @c_2("TotalMessages")
        public Integer totalMessages;
    }

    public class ManagingOrganization {
        @c_2("OrganizationId")
        public Integer organizationId;
        @c_2("OrganizationName")
        public String organizationName;
        @c_2("OrganizationNickName")
        public String organizationNickName;
        /**
         * Null until filled, so callers must check for null before iterating.
         */
        @c_2("LincareContactInfo")
        public List<LincareContactInfo> lincareContactInfo = null;
    }

    public class PreferredLanguage {
        @c_2("LanguageId")
        public Integer languageId;
        @c_2("LanguageName")
        public String languageName;
    }

    /**
     * Bounds are Strings, the same as InrTargetRange, so parse them before comparing.
     */
    public class ValidInrRange {
        @c_2("MaximumInrValue")
        public String maximumInrValue;
        @c_2("MinimumInrValue")
        public String minimumInrValue;
    }
}
