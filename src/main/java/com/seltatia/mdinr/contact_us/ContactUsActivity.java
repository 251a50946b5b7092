/*
 * Turns taps on the back label and the three contact buttons into view ids on a PublishSubject.
 * The presenter reads that subject through getButtonClicks. The activity then carries out what the
 * presenter asks for in return: composing the support e-mail, or showing a dialog that confirms a
 * call. createComponent supplies the factory that builds this screen's model, presenter and
 * router.
 */
package com.seltatia.mdinr.contact_us;

import android.os.Bundle;
import android.view.View;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.mdInrApplication;

import app.navigation.Screen;
import app.ui.base.BaseLanguageActivity;
import app.util.DialogUtils;
import app.util.IntentUtils;

import component.MeterConnection;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Contact us, opened from the More tab: a message to support (the support message screen), an
 * e-mail to support, or a call to customer service.
 */
public class ContactUsActivity extends BaseLanguageActivity<ContactUsView.ContactUsPresenter> implements ContactUsView {

    /**
     * A plain PublishSubject, so any id emitted before the presenter subscribes is lost rather
     * than replayed.
     */
    private final PublishSubject<Integer> buttonClicks = PublishSubject.create();

    @Override
    protected Screen getTracker() {
        return Screen.CONTACT_US;
    }

    @Override
    public MeterConnection createComponent() {
        return new ContactUsComponentFactory(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us_layout);
        // All four views share one listener, and the emitted id alone tells the presenter which
        // one was tapped.
        for (int id : new int[]{R.id.tv_left_button, R.id.btn_contact_us_message, R.id.btn_contact_us_email, R.id.btn_contact_us_call}) {
            findViewById(id).setOnClickListener(this::onClick);
        }
        findViewById(R.id.tv_left_button).setSelected(true);
    }

    private void onClick(View view) {
        buttonClicks.onNext(view.getId());
    }

    @Override
    public Observable<Integer> getButtonClicks() {
        return buttonClicks;
    }

    /**
     * The same e-mail as the More tab's: to the support address, with the support subject.
     */
    @Override
    public void sendSupportEmail() {
        // The subject string is a format pattern and receives the app name as its argument. The
        // body is a fixed string resource.
        IntentUtils.sendEmail(mdInrApplication.getCustomerSupportEmail(), String.format(getString(R.string.support_email_subject), mdInrApplication.getAppName()), getString(R.string.support_email_message), this);
    }

    @Override
    public void showCallDialog(String phoneNumber) {
        // The phone number is the dialog's title, and its positive button dials that same number.
        // The cancel button is given no listener.
        DialogUtils.showDialogResButtons(this, phoneNumber, "",
                R.string.call, R.string.cancel,
                (d, which) -> IntentUtils.dialNumber(phoneNumber, this),
                null,
                R.color.colorTabTextSelected, R.color.light_red);
    }
}
