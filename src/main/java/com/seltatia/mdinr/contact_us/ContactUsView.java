/*
 * Contract between ContactUsActivity and ContactUsPresenterImpl. The presenter type is nested here
 * and bound to this view, ContactUsRouter and the plain Model.
 */
package com.seltatia.mdinr.contact_us;

import app.mvp.MvpPresenter;

import io.reactivex.Observable;

import model.Model;

import views.BaseView;

/**
 * The contact us screen: its taps go to the presenter, which has it write the support e-mail or
 * offer the call.
 */
public interface ContactUsView extends BaseView<ContactUsView.ContactUsPresenter> {

    /**
     * Emits the id of the tapped view.
     */
    Observable<Integer> getButtonClicks();

    void sendSupportEmail();

    /**
     * ContactUsActivity shows this number as the dialog title and dials it when Call is confirmed.
     */
    void showCallDialog(String phoneNumber);

    interface ContactUsPresenter extends MvpPresenter<ContactUsView, ContactUsRouter, Model> {
    }
}
