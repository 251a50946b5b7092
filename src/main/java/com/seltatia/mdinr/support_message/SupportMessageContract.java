/*
 * Contract between the support-message screen and its presenter. The view exposes user input and
 * taps as observables for the presenter to subscribe to, and it shows the three result dialogs on
 * request. The presenter exposes form validity, sending state and device info, which the view
 * subscribes to.
 */
package com.seltatia.mdinr.support_message;

import io.reactivex.Observable;

import messages.MessageService;

import app.mvp.MvpPresenter;

import app.util.InstanceHolder;

import views.BaseView;

public interface SupportMessageContract extends BaseView<SupportMessageContract.SupportMessagePresenter> {
    interface SupportMessagePresenter extends MvpPresenter<SupportMessageContract, SupportMessageNavigator, MessageService> {

        Observable<Boolean> getFormValid();
        Observable<String> getDeviceInfo();
        Observable<Boolean> getSending();
    }

    void showSucceedDialog();
    void showErrorDialog();
    void showServiceUnavailable();

    Observable<InstanceHolder> getSubmitSignal();
    Observable<InstanceHolder> getSucceedDialogSignal();
    Observable<InstanceHolder> getErrorDialogSignal();
    Observable<InstanceHolder> getCancelSignal();
    Observable<String> getMessageSignal();
    Observable<String> getTopicSignal();
}
