/*
 * Reads a message synchronously by its mailbox id and sends a status change as a Completable that
 * ends once the server answers.
 */
package model;

import com.seltatia.mdinr.data.data_model.Message;

import io.reactivex.Completable;

/**
 * The message details screen's model: a message of the inbox by its mailbox id, and the status
 * the user gives it.
 */
public interface MessageDetailsModel extends Model {
    Message getMessage(int mailboxId);

    Completable sendResponse(int mailboxId, int messageStatusId);
}
