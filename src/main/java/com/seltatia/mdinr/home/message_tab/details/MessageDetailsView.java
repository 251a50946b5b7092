/*
 * Contract between the details activity and its presenter. The view exposes its inputs as streams
 * plus a call that shows the terms dialog. The nested presenter interface exposes the loading and
 * message streams that the view renders.
 */
package com.seltatia.mdinr.home.message_tab.details;

import com.seltatia.mdinr.data.data_model.Message;

import model.MessageDetailsModel;
import app.mvp.MvpPresenter;
import app.util.InstanceHolder;

import views.BaseView;

import io.reactivex.Observable;

public interface MessageDetailsView extends BaseView<MessageDetailsView.MessageDetailsPresenter> {

    Observable<Integer> getMailboxIdSubject();

    /**
     * Emits the Android view ids of the tapped agree and decline buttons.
     */
    Observable<Integer> getClickSubject();

    Observable<InstanceHolder> getBackPressedSubject();

    void showTermsDialog();

    interface MessageDetailsPresenter
            extends MvpPresenter<MessageDetailsView, MessageDetailsRouter, MessageDetailsModel> {

        Observable<Boolean> getLoadingSubject();

        Observable<Message> getMessageSubject();
    }
}
