/*
 * Once bound, subscribes to the view's tap ids and routes each one. The message button and back go
 * to the router. The e-mail and call buttons are handed back to the view through withView, so they
 * only act while a view is attached.
 */
package com.seltatia.mdinr.contact_us;

import android.annotation.SuppressLint;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.mdInrApplication;

import model.Model;

import presenter.BasePresenter;

/**
 * Maps the screen's taps: the support message screen, the support e-mail, a call to customer
 * service, back.
 */
class ContactUsPresenterImpl extends BasePresenter<ContactUsView, ContactUsRouter, Model> implements ContactUsView.ContactUsPresenter {

    /**
     * Any id other than the four handled ones matches no case and is ignored.
     */
    private void handleButtonClick(Integer buttonId) {
        switch (buttonId) {
            case R.id.btn_contact_us_message:
                getRouter().openSupportMessage();
                break;
            case R.id.btn_contact_us_email:
                withView(ContactUsView::sendSupportEmail);
                break;
            case R.id.btn_contact_us_call:
                // getCustomerPhoneNumber is the customer service phone.
                withView(view -> view.showCallDialog(mdInrApplication.getCustomerPhoneNumber()));
                break;
            case R.id.tv_left_button:
                getRouter().goBack();
                break;
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void bindModel(ContactUsView view) {
        super.bindModel(view);
        // The Disposable returned by subscribe is not kept, which the CheckResult suppression
        // allows. Ending the subscription is left to bindToLifecycle.
        bindToLifecycle(view.getButtonClicks()).subscribe(this::handleButtonClick);
    }
}
