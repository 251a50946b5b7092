/*
 * Drives the details screen by reacting to the view's mailbox id, back and click streams, reading
 * messages from the model and posting read responses. When an id arrives, an unknown message
 * closes the screen, a terms message is shown as it is, and any other message is marked read
 * before it is shown. Agree marks a terms message read and closes the screen once that succeeds;
 * decline only asks the view for a dialog. Loading state and the message reach the view through
 * two BehaviorSubjects, which replay their latest value to a view that subscribes later.
 */
package com.seltatia.mdinr.home.message_tab.details;

import android.annotation.SuppressLint;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.data.data_model.Message;

import model.MessageDetailsModel;
import presenter.BasePresenter;
import app.util.InstanceHolder;

import io.reactivex.CompletableObserver;
import io.reactivex.Observable;

import io.reactivex.subjects.BehaviorSubject;

import io.reactivex.disposables.Disposable;

public class MessageDetailsPresenterImpl
        extends BasePresenter<MessageDetailsView, MessageDetailsRouter, MessageDetailsModel>
        implements MessageDetailsView.MessageDetailsPresenter {


    /**
     * Id of the message on screen. It stays -1 until the view's id stream emits, and both the
     * agree click and every response read it.
     */
    private int mailboxId = -1;

    private BehaviorSubject<Boolean> loadingSubject = BehaviorSubject.create();


    private BehaviorSubject<Message> messageSubject = BehaviorSubject.create();


    @Override
    @SuppressLint("CheckResult")
    public void bindView(MessageDetailsView view) {
        super.bindView(view);

        // Each subscription lasts until the view is unbound.
        untilUnbound(view.getMailboxIdSubject())
                .subscribe(this::handleMailboxId);

        untilUnbound(view.getBackPressedSubject())
                .subscribe(this::handleBackPressed);

        untilUnbound(view.getClickSubject())
                .subscribe(this::handleClick);
    }

    private void handleMailboxId(Integer mailboxId){
        this.mailboxId = mailboxId;

        Message message= getModel().getMessage(mailboxId);

        // An unknown id closes the screen. A terms message waits for the user, and any other
        // message is marked read right away.
        if(message == null) {
            getRouter().goBack();
        } else if(message.isTerms()) {
            messageSubject.onNext(message);
        } else {
            // A non-terms message is emitted only after the response call ends, from either its
            // completion or its error path.
            submitResponse(Message.Status.READ, message.getMessageTypeId());
        }
    }

    private void handleBackPressed(InstanceHolder instance) {
        getRouter().goBack();
    }

    private void handleClick(Integer viewId) {
        switch(viewId){

            case R.id.btn_decline:
                withView(MessageDetailsView::showTermsDialog);
                break;

            case R.id.btn_agree:

                // Reloads the message by the stored id to pass its type, so a terms message leads
                // to goBack on success.
                submitResponse(
                        Message.Status.READ,
                        getModel().getMessage(mailboxId).getMessageTypeId()
                );
                break;
        }
    }

    // Terms messages close the screen once the response went through
    private void submitResponse(int statusId, int messageType) {
        // The loading flag goes true when the call is subscribed and back to false whether it
        // completes or fails.
        getModel()
                .sendResponse(mailboxId, statusId)
                .subscribe(new CompletableObserver() {
                    @Override public void onSubscribe(Disposable d) {
                        loadingSubject.onNext(true);
                    }

                    @Override
                    public void onComplete() {
                        loadingSubject.onNext(false);
                        if(messageType == Message.Type.TERMS) {
                            getRouter().goBack();
                        } else {
                            // Re-reads the message so the view shows whatever the model holds
                            // after the response.
                            messageSubject.onNext(
                                    getModel().getMessage(mailboxId)
                            );
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingSubject.onNext(false);
                        // On error, a terms message stays open and nothing is re-emitted.
                        if(messageType != Message.Type.TERMS) {
                            messageSubject.onNext(
                                    getModel().getMessage(mailboxId)
                            );
                        }
                    }
                });
    }

    @Override
    public Observable<Boolean> getLoadingSubject() {
        return loadingSubject;
    }

    @Override
    public Observable<Message> getMessageSubject() {
        return messageSubject;
    }

    /**
     * Only defers to the base presenter; no cleanup of its own.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
