/*
 * Holds one page of a mailbox listing as Gson reads it: the messages on that page plus counts and
 * paging markers such as continuationToken, isLastPage and totalPages. isLastPage is a primitive,
 * so a missing key reads as false, while the Integer counts stay null.
 */
package com.seltatia.mdinr.data.data_model;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class MessageContainerModel {
    @SerializedName("ContinuationToken")
    public String continuationToken;
    @SerializedName("IsLastPage")
    public boolean isLastPage;
    @SerializedName("MessagesOnCurrentPage")
    public Integer messagesOnCurrentPage;
    @SerializedName("MessagesOnPageRequiringAcceptanceConfirmation")
    public Integer messagesOnPageRequiringAcceptanceConfirmation;
    @SerializedName("MessagesOnPageRequiringReadConfirmation")
    public Integer messagesOnPageRequiringReadConfirmation;
    @SerializedName("MessagesRequestedPerPage")
    public Integer messagesRequestedPerPage;
    @SerializedName("TotalMessages")
    public Integer totalMessages;
    @SerializedName("TotalMessagesRequiringAcceptanceConfirmation")
    public Integer totalMessagesRequiringAcceptanceConfirmation;
    @SerializedName("TotalMessagesRequiringReadConfirmation")
    public Integer totalMessagesRequiringReadConfirmation;
    @SerializedName("TotalPages")
    public Integer totalPages;
    /**
     * The element type is Message, so each object under "Messages" is mapped with Message's keys.
     */
    @SerializedName("Messages")
    public ArrayList<Message> messages;
}
