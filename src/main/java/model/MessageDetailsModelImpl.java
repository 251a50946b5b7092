/*
 * Reads come straight from the shared MessageStore singleton, while a status change goes to the
 * server first and touches the store only afterwards.
 */
package model;

import app.api.ApiClient;
import app.inr.MessageStore;

import com.seltatia.mdinr.data.data_model.Message;

import io.reactivex.Completable;

/**
 * Reads the messages the app holds in MessageStore; a status goes to the server (POST
 * Messages/{mailboxId}/messageStatus/{statusId}) and the message it returns replaces the held one.
 */
public class MessageDetailsModelImpl extends BaseModel implements MessageDetailsModel {
    @Override
    public Message getMessage(int mailboxId) {
        return MessageStore.getInstance().findMessage(mailboxId);
    }

    @Override
    public Completable sendResponse(int mailboxId, int messageStatusId) {
        // doOnSuccess stores the returned message before ignoreElement drops it, so a failed call
        // leaves the held message as it was and the caller sees only completion or the error.
        return ApiClient.updateMessageStatus(mailboxId, messageStatusId)
                .doOnSuccess(MessageStore.getInstance()::updateMessage)
                .ignoreElement();
    }
}
