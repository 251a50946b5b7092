/*
 * Shows one mailbox message and forwards the user's input to a presenter as Rx streams. onCreate
 * reads the mailbox id from the intent and pushes it into a BehaviorSubject, so the presenter
 * still gets it if it subscribes after the push. bindPresenter subscribes to the presenter's
 * loading and message streams until the activity is destroyed. Each message emission redraws the
 * subject, date, body and terms buttons. Taps on agree, decline and the back label become stream
 * events, and the presenter can call back into showTermsDialog.
 */
package com.seltatia.mdinr.home.message_tab.details;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.navigation.Screen;
import app.ui.base.BaseLanguageActivity;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.InstanceHolder;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.data.data_model.Message;

import org.joda.time.DateTime;

import io.reactivex.Observable;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.BehaviorSubject;

import factory.MvpComponentFactory;

public class MessageDetailsActivity
        extends BaseLanguageActivity<MessageDetailsView.MessageDetailsPresenter>
        implements MessageDetailsView {
    @BindView(R.id.tv_msg_subject)
    TextView mTvMsgSubject;

    @BindView(R.id.tv_msg_date_time)
    TextView mTvMsgDateTime;

    @BindView(R.id.view_msg_details_separator)
    View mMsgSeparator;

    @BindView(R.id.tv_msg_text)
    TextView mTvMsgText;

    @BindView(R.id.btn_agree)
    Button mBtnAccept;

    @BindView(R.id.btn_decline)
    Button mBtnDecline;

    @BindView(R.id.pb_msg_details)
    ProgressBar mProgressBar;

    @BindView(R.id.tv_back_button)
    TextView mTvCancel;


    /**
     * Replays the latest id to late subscribers; the -1 fallback from onCreate is pushed like any
     * other id.
     */
    private BehaviorSubject<Integer> mailboxIdSubject = BehaviorSubject.create();
    /**
     * Hot streams: an event fired while nothing is subscribed is not kept.
     */
    private PublishSubject<InstanceHolder> backPressedSubject = PublishSubject.create();
    private PublishSubject<Integer> clickSubject = PublishSubject.create();


    /**
     * Builds the extras for opening this screen; the key must match the one onCreate reads, or the
     * screen falls back to -1.
     */
    public static Bundle createArguments(int mailboxId) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent_key_message_mailbox_id", mailboxId);
        return bundle;
    }

    @Override
    protected Screen getTracker() {
        return Screen.MESSAGE_DETAILS;
    }

    @SuppressLint("CheckResult")
    @Override
    public void bindPresenter(MessageDetailsView.MessageDetailsPresenter presenter) {
        super.bindPresenter(presenter);

        // Both subscriptions end when the activity is destroyed. The shown presenter backs both
        // streams with BehaviorSubjects, so the current loading flag and message are drawn on
        // subscribe.
        untilDestroyed(presenter.getLoadingSubject()).subscribe(this::showLoading);

        untilDestroyed(presenter.getMessageSubject()).subscribe(this::showMessage);
    }

    private void showLoading(Boolean isActive) {
        mProgressBar.setVisibility(
                isActive ? View.VISIBLE : View.GONE
        );
    }

    private void showMessage(Message message) {
        mTvMsgSubject.setText(message.getSubject());

        // Date and clock come from the same DateTime, giving text shaped like "<date> at <time>".
        DateTime dateTime = message.getDateTime();
        mTvMsgDateTime.setText(
                String.format(
                        "%s at %s",
                        DateUtils.formatDateMdy(dateTime),
                        DateUtils.formatClock(dateTime)
                )
        );

        mMsgSeparator.setVisibility(View.VISIBLE);

        // Plain text is set as it is and HTML gets clickable links. Any other id leaves the text
        // view unchanged.
        switch (message.getMessageFormatId()) {
            case Message.Format.PLAIN_TEXT :
                mTvMsgText.setText(
                        message.getMessage()
                );
                break;

            case Message.Format.HTML :
                mTvMsgText.setMovementMethod(LinkMovementMethod.getInstance());
                // No auto-link mask (the layout sets one for plain text): it would re-link the
                // text on set and drop the HTML's own link spans.
                mTvMsgText.setAutoLinkMask(0);
                // FROM_HTML_MODE_COMPACT exists only from API 24; older devices use the
                // single-argument fromHtml.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    mTvMsgText.setText(
                            Html.fromHtml(message.getMessage(), Html.FROM_HTML_MODE_COMPACT)
                    );
                } else {
                    mTvMsgText.setText(
                            Html.fromHtml(message.getMessage())
                    );
                }
                break;
        }

        // Accept and decline appear together only for unread terms; a read terms message or any
        // non-terms message hides both.
        final boolean showTermsButtons = message.isTerms() && !message.isRead();

        mBtnAccept.setVisibility(
                showTermsButtons ? View.VISIBLE : View.GONE
        );

        mBtnDecline.setVisibility(
                showTermsButtons ? View.VISIBLE : View.GONE
        );
    }


    @Override
    public MvpComponentFactory createComponentFactory() {
        return new MessageDetailsFactory(this);
    }

    @Override
    public Observable<Integer> getMailboxIdSubject() {
        return mailboxIdSubject;
    }

    @Override
    public Observable<Integer> getClickSubject() {
        return clickSubject;
    }

    @Override
    public Observable<InstanceHolder> getBackPressedSubject() {
        return backPressedSubject;
    }


    @OnClick
    void onBackButtonClick() {
        backPressedSubject.onNext(InstanceHolder.instance);
    }

    @OnClick(
            {
                    R.id.btn_agree,
                    R.id.btn_decline
            }
    )
    void onClick(View view) {
        // Sends the raw view id; the presenter tells agree from decline by comparing it with the
        // R.id values.
        clickSubject.onNext(view.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_message_details);
        ButterKnife.bind(this);

        int mailboxId = getIntent().getIntExtra("intent_key_message_mailbox_id", -1);
        // A missing extra reads as -1. A back event is fired, and the -1 is still pushed to the
        // mailbox stream below.
        if(mailboxId == -1) {
            backPressedSubject.onNext(InstanceHolder.instance);
        }
        mailboxIdSubject.onNext(mailboxId);

        mTvCancel.setSelected(true);
    }

    @Override
    public void showTermsDialog() {
        // The single OK button only dismisses the dialog; no response is sent, so the message and
        // its buttons stay as they were.
        DialogUtils.showDialogWithListener(
                this,
                R.string.important_terms,
                R.string.reconsider_terms_choise,
                R.string.ok,
                (d, i) -> dismissDialog(d, i)
        );
    }

    private static void dismissDialog(DialogInterface d, int i) {
        d.dismiss();
    }
}
