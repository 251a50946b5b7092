/*
 * Holds one mailbox message as Gson maps it from JSON keys such as "Subject" and
 * "MessageStatusId", along with the numeric codes those ids are compared against. The constructor
 * fills only the fields a caller sets when composing a message. The names, dates, mailbox id and
 * confirmation flags arrive only through deserialization or the setters. The is* checks compare
 * the stored ids with the constants in the nested Type and Status holders, and getDateTime turns
 * the raw add-date string into a Joda DateTime on each call.
 */
package com.seltatia.mdinr.data.data_model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.joda.time.DateTime;

import com.google.gson.annotations.SerializedName;

import app.util.DateUtils;

public class Message {
    /**
     * Defaults a caller can pass to the constructor: format 1 (plain text), to-type 2, from-type 3
     * and status 1. Both type defaults are drawn from Type, so they share its numbering.
     */
    public static final Integer MESSAGE_FORMAT_ID_DEFAULT = Format.PLAIN_TEXT;
    public static final Integer TO_TYPE_ID_DEFAULT = Type.HIGH_IMPORTANCE;
    public static final Integer FROM_TYPE_ID_DEFAULT = Type.CLINICAL;
    public static final Integer MESSAGE_STATUS_ID_DEFAULT = Status.NEW;

    /**
     * Dates stay as the raw strings from the JSON, and only getDateTime parses addDateUtc.
     */
    @SerializedName("AddDateUtc")
    private String addDateUtc;
    @SerializedName("FromName")
    private String fromName;
    @SerializedName("FromType")
    private String fromType;
    @SerializedName("FromTypeId")
    private Integer fromTypeId;
    @SerializedName("MailboxId")
    private Integer mailboxId;
    @SerializedName("Message")
    private String message;
    /**
     * Codes for this id are listed in Format: 1 for plain text, 2 for HTML.
     */
    @SerializedName("MessageFormatId")
    private Integer messageFormatId;
    @SerializedName("MessageFormatName")
    private String messageFormatName;
    @SerializedName("MessageStatusId")
    private Integer messageStatusId;
    @SerializedName("MessageStatusName")
    private String messageStatusName;
    @SerializedName("MessageTypeId")
    private Integer messageTypeId;
    @SerializedName("MessageTypeName")
    private String messageTypeName;
    @SerializedName("ModifiedDateUtc")
    private String modifiedDateUtc;
    @SerializedName("PatientId")
    private Integer patientId;
    /**
     * These are boxed Booleans, so a missing key leaves null rather than false, and using the
     * getter result directly in an if then throws NullPointerException.
     */
    @SerializedName("IsPendingRequiredAcceptanceConfirmation")
    private Boolean isPendingRequiredAcceptanceConfirmation;
    @SerializedName("IsPendingRequiredReadConfirmation")
    private Boolean isPendingRequiredReadConfirmation;
    @SerializedName("SourceSystem")
    private String sourceSystem;
    @SerializedName("Subject")
    private String subject;
    @SerializedName("ToName")
    private String toName;
    @SerializedName("ToType")
    private String toType;
    @SerializedName("ToTypeId")
    private Integer toTypeId;

    /**
     * Takes the eight fields a newly composed message needs, for example new Message(patientId,
     * Type.NORMAL, MESSAGE_FORMAT_ID_DEFAULT, FROM_TYPE_ID_DEFAULT, TO_TYPE_ID_DEFAULT, subject,
     * body, MESSAGE_STATUS_ID_DEFAULT). Every other field stays null until a setter or Gson fills
     * it.
     */
    public Message(Integer patientId, Integer messageTypeId, Integer messageFormatId, Integer fromTypeId, Integer toTypeId,
            String subject, String message, Integer messageStatusId) {
        this.patientId = patientId;
        this.messageTypeId = messageTypeId;
        this.messageFormatId = messageFormatId;
        this.fromTypeId = fromTypeId;
        this.toTypeId = toTypeId;
        this.subject = subject;
        this.message = message;
        this.messageStatusId = messageStatusId;
    }

    public Integer getPatientId() {
        return patientId;
    }

    public Integer getMessageTypeId() {
        return messageTypeId;
    }

    public Integer getMessageFormatId() {
        return messageFormatId;
    }

    public Integer getFromTypeId() {
        return fromTypeId;
    }

    public Integer getToTypeId() {
        return toTypeId;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }

    public Integer getMessageStatusId() {
        return messageStatusId;
    }

    public Integer getMailboxId() {
        return mailboxId;
    }

    public String getMessageTypeName() {
        return messageTypeName;
    }

    public String getMessageFormatName() {
        return messageFormatName;
    }

    public String getFromType() {
        return fromType;
    }

    public String getToType() {
        return toType;
    }

    public String getModifiedDateUtc() {
        return modifiedDateUtc;
    }

    /**
     * The getter and setter names drop the "is" prefix of the field, while the JSON key keeps it.
     */
    public Boolean getPendingRequiredReadConfirmation() {
        return isPendingRequiredReadConfirmation;
    }

    public Boolean getPendingRequiredAcceptanceConfirmation() {
        return isPendingRequiredAcceptanceConfirmation;
    }

    public String getAddDateUtc() {
        return addDateUtc;
    }

    /**
     * Parses addDateUtc through DateUtils on every call and leaves the stored string unchanged, so
     * code that sorts or formats many messages repeats the parse each time.
     */
    public DateTime getDateTime() {
        return DateUtils.parseToLocalDateTime(addDateUtc);
    }

    public String getFromName() {
        return fromName;
    }

    public String getSourceSystem() {
        return sourceSystem;
    }

    public String getToName() {
        return toName;
    }

    public String getMessageStatusName() {
        return messageStatusName;
    }

    public void setPatientId(Integer patientId) {
        this.patientId = patientId;
    }

    public void setMessageTypeId(Integer messageTypeId) {
        this.messageTypeId = messageTypeId;
    }

    public void setMessageFormatId(Integer messageFormatId) {
        this.messageFormatId = messageFormatId;
    }

    public void setFromTypeId(Integer fromTypeId) {
        this.fromTypeId = fromTypeId;
    }

    public void setToTypeId(Integer toTypeId) {
        this.toTypeId = toTypeId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageStatusId(Integer messageStatusId) {
        this.messageStatusId = messageStatusId;
    }

    public void setMailboxId(Integer mailboxId) {
        this.mailboxId = mailboxId;
    }

    public void setMessageTypeName(String messageTypeName) {
        this.messageTypeName = messageTypeName;
    }

    public void setMessageFormatName(String messageFormatName) {
        this.messageFormatName = messageFormatName;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public void setToType(String toType) {
        this.toType = toType;
    }

    public void setModifiedDateUtc(String modifiedDateUtc) {
        this.modifiedDateUtc = modifiedDateUtc;
    }

    public void setPendingRequiredReadConfirmation(Boolean pendingRequiredReadConfirmation) {
        isPendingRequiredReadConfirmation = pendingRequiredReadConfirmation;
    }

    public void setPendingRequiredAcceptanceConfirmation(Boolean pendingRequiredAcceptanceConfirmation) {
        isPendingRequiredAcceptanceConfirmation = pendingRequiredAcceptanceConfirmation;
    }

    public void setAddDateUtc(String addDateUtc) {
        this.addDateUtc = addDateUtc;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public void setSourceSystem(String sourceSystem) {
        this.sourceSystem = sourceSystem;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    /**
     * Comparing the boxed messageTypeId with an int constant makes Java unbox it. An id of 3 gives
     * true and any other value gives false, but a null id throws NullPointerException instead of
     * returning false.
     */
    public boolean isClinical() {
        return messageTypeId == Type.CLINICAL;
    }

    public boolean isTerms() {
        return messageTypeId == Type.TERMS;
    }

    /**
     * The same unboxing rule applies to messageStatusId: 1 counts as new and 6 as read. A status
     * such as 7 (MARKED_UNREAD) makes both isNew and isRead return false.
     */
    public boolean isNew() {
        return messageStatusId == Status.NEW;
    }

    public boolean isRead() {
        return messageStatusId == Status.READ;
    }

    /**
     * These constant holders are written as annotation types. Their members are implicitly public
     * static final, and SOURCE retention drops the annotation itself at compile time while the
     * constant values are inlined where used.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Format {
        int PLAIN_TEXT = 1;
        int HTML = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int NORMAL = 1;
        int HIGH_IMPORTANCE = 2;
        int CLINICAL = 3;
        int TERMS = 4;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
        int NEW = 1;
        int NEEDS_APPROVAL = 2;
        int APPROVED = 3;
        int REJECTED = 4;
        int DELIVERED = 5;
        int READ = 6;
        int MARKED_UNREAD = 7;
        int DELETED = 8;
    }

    /**
     * Category values are strings rather than ids, and no method in this class reads them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Category {
        String INBOX = "Inbox";
        String UNREAD = "Unread";
        String READ = "Read";
        String MUST_READ = "MustRead";
    }
}
