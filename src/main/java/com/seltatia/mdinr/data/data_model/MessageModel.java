package com.seltatia.mdinr.data.data_model;

import r5.c_2;

/**
 * Carries the same annotation strings as Message, but "Message" sits on messageContent and
 * "Subject" on messageSubject.
 */
public class MessageModel {
    @c_2("AddDateUtc")
    public String addDateUtc;
    @c_2("FromName")
    public String fromName;
    @c_2("FromType")
    public String fromType;
    @c_2("FromTypeId")
    public Integer fromTypeId;
    @c_2("MailboxId")
    public Integer mailboxId;
    @c_2("Message")
    public String messageContent;
    @c_2("MessageFormatId")
    public Integer messageFormatId;
    @c_2("MessageFormatName")
    public String messageFormatName;
    @c_2("MessageStatusId")
    public Integer messageStatusId;
    @c_2("MessageStatusName")
    public String messageStatusName;
    @c_2("MessageTypeId")
    public Integer messageTypeId;
    @c_2("MessageTypeName")
    public String messageTypeName;
    @c_2("ModifiedDateUtc")
    public String modifiedDateUtc;
    @c_2("PatientId")
    public Integer patientId;
    /**
     * Primitive here, unlike the Boolean in Message, so an unset flag reads false instead of null.
     */
    @c_2("IsPendingRequiredAcceptanceConfirmation")
    public boolean isPendingRequiredAcceptanceConfirmation;
    @c_2("IsPendingRequiredReadConfirmation")
    public boolean isPendingRequiredReadConfirmation;
    @c_2("SourceSystem")
    public String sourceSystem;
    @c_2("Subject")
    public String messageSubject;
    @c_2("ToName")
    public String toName;
    @c_2("ToType")
    public String toType;
    @c_2("ToTypeId")
    public Integer toTypeId;
}
