package com.seltatia.mdinr.data.data_model;

import java.util.ArrayList;

import r5.c_2;

/**
 * One page of a message list. Every count is a boxed Integer and stays null if it was never
 * filled, while isLastPage is primitive.
 */
public class MessageContainerModel {
    @c_2("ContinuationToken")
    public String continuationToken;
    /**
     * Primitive boolean, so it reads false when never set. Code that pages until this is true
     * keeps going in that case.
     */
    @c_2("IsLastPage")
    public boolean isLastPage;
    @c_2("MessagesOnCurrentPage")
    public Integer messagesOnCurrentPage;
    @c_2("MessagesOnPageRequiringAcceptanceConfirmation")
    public Integer messagesOnPageRequiringAcceptanceConfirmation;
    @c_2("MessagesOnPageRequiringReadConfirmation")
    public Integer messagesOnPageRequiringReadConfirmation;
    @c_2("MessagesRequestedPerPage")
    public Integer messagesRequestedPerPage;
    @c_2("TotalMessages")
    public Integer totalMessages;
    @c_2("TotalMessagesRequiringAcceptanceConfirmation")
    public Integer totalMessagesRequiringAcceptanceConfirmation;
    @c_2("TotalMessagesRequiringReadConfirmation")
    public Integer totalMessagesRequiringReadConfirmation;
    @c_2("TotalPages")
    public Integer totalPages;
    @c_2("Messages")
    public ArrayList<Message> messages;
}
