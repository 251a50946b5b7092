/*
 * Keeps the support-message form state and sends the message. Topic and message arrive from the
 * view's relays, and each update recomputes validity into formValid. Taps on cancel, submit and
 * the dialog OK buttons map to closing, sending or logging out. Sending builds a Message from the
 * model's patient id, the topic and the body, then disables submit and shows progress while the
 * request runs. The HTTP status of the response picks the dialog.
 */
package com.seltatia.mdinr.support_message;

import android.annotation.SuppressLint;
import android.util.Log;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.seltatia.mdinr.data.data_model.Message;
import com.seltatia.mdinr.mdInrApplication;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import messages.MessageService;

import presenter.BasePresenter;

import retrofit2.Response;

import java.net.HttpURLConnection;

import app.util.ExitHandler;
import app.util.InstanceHolder;
import app.util.LogUtils;

public class SupportMessagePresenterImpl extends BasePresenter<SupportMessageContract, SupportMessageNavigator, MessageService> implements SupportMessageContract.SupportMessagePresenter {

    /**
     * BehaviorRelays, so a view binding after a change still receives the latest validity and
     * sending state.
     */
    private BehaviorRelay<Boolean> formValid = BehaviorRelay.create();
    private BehaviorRelay<Boolean> sending = BehaviorRelay.create();
    private String topic;
    private String message;

    /**
     * Device info is read once, when the presenter is built, and then replayed to each subscriber.
     */
    private BehaviorRelay<String> deviceInfo = BehaviorRelay.createDefault(LogUtils.getDeviceInfo());

    private boolean isFormValid() {
        // Valid only when both strings are non-null and non-empty; for example, a set topic with
        // message "" yields false.
        return topic != null && !topic.isEmpty() && message != null && !message.isEmpty();
    }

    /**
     * topic must be non-null here, or contains throws. For a topic containing "This Application"
     * and message "Hi", the body becomes "Hi", two newlines, then the device info; other topics
     * send the message unchanged.
     */
    private Message buildMessage() {
        String body = message;
        if (topic.contains("This Application")) {
            body += "\n\n" + deviceInfo.getValue();
        }
        return new Message(getModel().getPatientId(),
                Message.Type.NORMAL,
                Message.MESSAGE_FORMAT_ID_DEFAULT,
                Message.FROM_TYPE_ID_DEFAULT,
                Message.TO_TYPE_ID_DEFAULT,
                topic,
                body,
                Message.MESSAGE_STATUS_ID_DEFAULT);
    }


    /**
     * User tapped 'Cancel' on the support message page
     *
     * @param ignored ignored
     */
    private void onCancelTapped(InstanceHolder ignored) {
        getNavigator().close();
    }


    /**
     * User tapped 'Submit' on the support message page
     *
     * @param ignored ignored
     */
    private void onSubmitTapped(InstanceHolder ignored) {
        sendMessage();
    }

    /**
     * User tapped 'OK' on the success dialog
     *
     * @param ignored ignored
     */
    private void onSucceedDialogDismissed(InstanceHolder ignored) {
        getNavigator().close();
    }

    /**
     * Logs the user out
     *
     * @param ignored ignored
     */
    private static void onLogoutTapped(InstanceHolder ignored) {
        // Static since it uses no presenter state; asks the application's activity tracker to exit
        // with ExitReason.LOG_OUT.
        mdInrApplication.getInstance().getActivityTracker().exit(ExitHandler.ExitReason.LOG_OUT);
    }

    private void setMessage(String message) {
        this.message = message;
        formValid.accept(isFormValid());
    }

    /**
     * Send support message to server
     */
    private void sendMessage() {
        getModel().sendMessage(buildMessage()).subscribe(new SingleObserver<Response<Message>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Runs on subscription, before any response: submit is disabled and progress
                // shown. Nothing sets formValid back after the response, so submit stays disabled
                // until setTopic or setMessage recomputes it.
                formValid.accept(false);
                sending.accept(true);
            }

            @Override
            public void onSuccess(Response<Message> response) {
                // Only 201 Created counts as success. 410 Gone shows the error dialog, whose OK
                // logs the user out. Any other status, including other 2xx codes, shows the
                // service-unavailable dialog.
                switch (response.code()) {
                    case HttpURLConnection.HTTP_CREATED:
                        sending.accept(false);
                        withView(SupportMessageContract::showSucceedDialog);
                        break;
                    case HttpURLConnection.HTTP_GONE:
                        sending.accept(false);
                        withView(SupportMessageContract::showErrorDialog);
                        break;
                    default:
                        sending.accept(false);
                        withView(SupportMessageContract::showServiceUnavailable);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A transport failure only logs and hides progress; no dialog is shown.
                Log.d("SupportMessagePresenter", "onError: " + e.getMessage());
                sending.accept(false);
            }
        });
    }

    private void setTopic(String topic) {
        this.topic = topic;
        formValid.accept(isFormValid());
    }

    @SuppressLint("CheckResult")
    @Override
    public void onViewAttached(SupportMessageContract view) {
        super.onViewAttached(view);
        // Re-emits validity when both fields kept values from an earlier attach; unlike
        // isFormValid, this check accepts empty strings.
        if (message != null && topic != null) {
            formValid.accept(true);
        }
        // The view's topic and message relays replay their latest value, if any, so setTopic and
        // setMessage run right away with prefilled input.
        observe(view.getTopicSignal()).subscribe(this::setTopic);
        observe(view.getMessageSignal()).subscribe(this::setMessage);
        observe(view.getCancelSignal()).subscribe(this::onCancelTapped);
        observe(view.getSubmitSignal()).subscribe(this::onSubmitTapped);
        observe(view.getSucceedDialogSignal()).subscribe(this::onSucceedDialogDismissed);
        observe(view.getErrorDialogSignal()).subscribe(SupportMessagePresenterImpl::onLogoutTapped);
    }

    @Override
    public Observable<Boolean> getFormValid() {
        return formValid;
    }

    @Override
    public Observable<String> getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public Observable<Boolean> getSending() {
        return sending;
    }
}
