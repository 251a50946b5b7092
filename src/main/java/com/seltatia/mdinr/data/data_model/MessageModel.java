/*
 * Carries the same JSON keys as Message but as public fields with no methods, so Gson fills it and
 * callers read the fields directly. The two confirmation flags are primitive booleans here, so a
 * missing key reads as false rather than null as in Message.
 */
package com.seltatia.mdinr.data.data_model;

import com.google.gson.annotations.SerializedName;

public class MessageModel {
    @SerializedName("AddDateUtc")
    public String addDateUtc;
    @SerializedName("FromName")
    public String fromName;
    @SerializedName("FromType")
    public String fromType;
    @SerializedName("FromTypeId")
    public Integer fromTypeId;
    @SerializedName("MailboxId")
    public Integer mailboxId;
    /**
     * The key "Message" lands in messageContent and "Subject" lands in messageSubject. The Java
     * names can change freely, but changing the key strings breaks the mapping.
     */
    @SerializedName("Message")
    public String messageContent;
    @SerializedName("MessageFormatId")
    public Integer messageFormatId;
    @SerializedName("MessageFormatName")
    public String messageFormatName;
    @SerializedName("MessageStatusId")
    public Integer messageStatusId;
    @SerializedName("MessageStatusName")
    public String messageStatusName;
    @SerializedName("MessageTypeId")
    public Integer messageTypeId;
    @SerializedName("MessageTypeName")
    public String messageTypeName;
    @SerializedName("ModifiedDateUtc")
    public String modifiedDateUtc;
    @SerializedName("PatientId")
    public Integer patientId;
    @SerializedName("IsPendingRequiredAcceptanceConfirmation")
    public boolean isPendingRequiredAcceptanceConfirmation;
    @SerializedName("IsPendingRequiredReadConfirmation")
    public boolean isPendingRequiredReadConfirmation;
    @SerializedName("SourceSystem")
    public String sourceSystem;
    @SerializedName("Subject")
    public String messageSubject;
    @SerializedName("ToName")
    public String toName;
    @SerializedName("ToType")
    public String toType;
    @SerializedName("ToTypeId")
    public Integer toTypeId;
}
