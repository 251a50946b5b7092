/*
 * Support-message form: the user picks a topic from a spinner, types a message and submits it.
 * Input and taps are pushed into relays that the presenter subscribes to. In turn, bindPresenter
 * subscribes the screen to the presenter's validity, sending and device-info streams, which toggle
 * the submit button, the progress bar and the device text. A launching intent may carry failed
 * results under "FAILED_RESULTS"; onCreate then prefills the message and the third topic. The
 * presenter asks for result dialogs, and their OK buttons feed further relays back to it.
 */
package com.seltatia.mdinr.support_message;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import adapter.TopicAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;
import butterknife.OnTextChanged;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.jakewharton.rxrelay2.PublishRelay;
import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.views.SilentSpinner;

import component.MeterConnection;

import io.reactivex.Observable;

import java.util.ArrayList;

import app.navigation.Screen;

import org.joda.time.DateTime;

import result.FailedResult;

import app.ui.base.BaseLanguageActivity;

import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.InstanceHolder;
import app.util.NetworkUtils;

public class SupportMessageActivity extends BaseLanguageActivity<SupportMessageContract.SupportMessagePresenter> implements SupportMessageContract {

    /**
     * Bound fields stay package-private because SupportMessageActivity_ViewBinding assigns them
     * directly from the same package.
     */
    @BindView(R.id.spinner_text)
    EditText spinnerText;
    @BindView(R.id.sp_topics)
    SilentSpinner mSpTopics;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.pb_support_message)
    ProgressBar progressBar;
    @BindView(R.id.tv_device_info)
    TextView tvDeviceInfo;
    @BindView(R.id.tv_left_button)
    TextView mTvCancel;

    /**
     * Topic labels loaded from R.array.topics in onCreate; spinner positions index into this
     * array, so it must hold at least three entries for the failed-results preselection.
     */
    private String[] topics;

    /**
     * BehaviorRelay replays the latest value, so the failed results filled in by onCreate, before
     * the presenter subscribes, still reach it.
     */
    private BehaviorRelay<String> topicSubject = BehaviorRelay.create();

    /**
     * Also a BehaviorRelay, so the latest message text, including failed-result text written in
     * onCreate, replays to the presenter when it subscribes.
     */
    private BehaviorRelay<String> messageSubject = BehaviorRelay.create();
    /**
     * Tap events use PublishRelay: a tap reaches only the subscribers present at that moment and
     * is never replayed to a later one.
     */
    private PublishRelay<InstanceHolder> cancelSubject = PublishRelay.create();
    private PublishRelay<InstanceHolder> submitSubject = PublishRelay.create();
    private PublishRelay<InstanceHolder> succeedDialogSubject = PublishRelay.create();
    private PublishRelay<InstanceHolder> errorDialogSubject = PublishRelay.create();

    private void setSubmitEnabled(Boolean enabled) {
        btnSubmit.setEnabled(enabled);
    }

    private void setProgressVisible(Boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * OK on the success dialog signals the presenter, which closes the screen through its
     * navigator.
     */
    private void onSucceedDialogOk(DialogInterface dialog, int which) {
        succeedDialogSubject.accept(InstanceHolder.instance);
    }

    @Override
    protected Screen getTracker() {
        return Screen.SUPPORT_MESSAGE;
    }

    /**
     * Display a dialog to the user indicating the support message has been successfully submitted
     */
    @Override
    public void showSucceedDialog() {
        DialogUtils.showDialogResThreeButtons(
                this,
                R.string.support_message_succeed_dialog_title,
                R.string.support_message_succeed_dialog_msg,
                R.string.support_message_succeed_dialog_btn_ok,
                this::onSucceedDialogOk,
                R.color.light_blue
        );
    }

    /**
     * Display a dialog to the user indicating the support message was not successfully submitted
     */
    @Override
    public void showErrorDialog() {
        // OK emits on errorDialogSubject, which the presenter maps to logging out.
        DialogUtils.showDialogResThreeButtons(
                this,
                R.string.support_message_error_dialog_title,
                R.string.support_message_error_dialog_msg,
                R.string.support_message_error_dialog_btn_ok,
                (dialog, which) -> errorDialogSubject.accept(InstanceHolder.instance),
                R.color.light_blue
        );
    }

    @Override
    public void showServiceUnavailable() {
        // No click listener is passed, so OK here feeds no relay and the presenter gets no signal.
        DialogUtils.showDialogResThreeButtons(
                this,
                R.string.support_message_error_dialog_title,
                R.string.service_unavailable,
                R.string.support_message_error_dialog_btn_ok,
                null,
                R.color.light_blue
        );
    }

    @SuppressLint("CheckResult")
    @Override
    public void bindPresenter(SupportMessagePresenter presenter) {
        super.bindPresenter(presenter);
        // Each presenter stream drives one widget: validity enables submit, sending shows or hides
        // the progress bar, and device info fills its text view.
        observe(presenter.getFormValid()).subscribe(this::setSubmitEnabled);
        observe(presenter.getSending()).subscribe(this::setProgressVisible);
        observe(presenter.getDeviceInfo()).subscribe(this::setDeviceInfo);
    }

    @Override
    public MeterConnection createComponent() {
        return new SupportMessageComponentFactory(this);
    }


    @Override
    public Observable<InstanceHolder> getSucceedDialogSignal() {
        return succeedDialogSubject;
    }

    @Override
    public Observable<InstanceHolder> getErrorDialogSignal() {
        return errorDialogSubject;
    }

    @Override
    public Observable<InstanceHolder> getCancelSignal() {
        return cancelSubject;
    }

    @Override
    public Observable<String> getMessageSignal() {
        return messageSubject;
    }

    /**
     * One handler serves four views; the binding routes each click here and the switch picks the
     * action by view id.
     */
    @OnClick({R.id.btn_submit, R.id.spinner_text, R.id.tv_left_button, R.id.spinner_front_layout})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Connectivity is checked first; when offline, the no-internet dialog is shown and
                // the presenter never hears of the tap.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    submitSubject.accept(InstanceHolder.instance);
                } else {
                    showNoInternetDialog();
                }
                break;
            case R.id.tv_left_button:
                cancelSubject.accept(InstanceHolder.instance);
                break;
            // Tapping the text field or the front layout opens the topic spinner's dropdown, so
            // the field acts as the spinner's visible face.
            case R.id.spinner_front_layout:
            case R.id.spinner_text:
                mSpTopics.performClick();
                break;
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_message);
        // Must follow setContentView, because binding looks up views in the inflated layout;
        // showFailedResults below also relies on the text watcher it installs.
        ButterKnife.bind(this);
        topics = getResources().getStringArray(R.array.topics);
        ArrayAdapter<String> topicsAdapter = new TopicAdapter(SupportMessageActivity.this, R.layout.item_spinner_topic, topics);
        topicsAdapter.setDropDownViewResource(R.layout.item_spinner_topic);
        mSpTopics.setAdapter(topicsAdapter);
        // A caller may pass failed results under "FAILED_RESULTS"; when the extra is absent, the
        // form starts empty. Each element is cast to FailedResult, so a Parcelable of any other
        // type throws ClassCastException.
        ArrayList<Parcelable> failedResults = getIntent().getParcelableArrayListExtra("FAILED_RESULTS");
        if (failedResults != null) {
            ArrayList<FailedResult> fr = new ArrayList<>();
            for (Parcelable parcelable : failedResults) {
                fr.add((FailedResult) parcelable);
            }
            showFailedResults(fr);
        }
        mTvCancel.setSelected(true);
    }

    private void setDeviceInfo(String deviceInfo) {
        tvDeviceInfo.setText(deviceInfo);
    }

    /**
     * Builds a header line plus one "* name date time" line per result. Each timestamp must be
     * parseable by DateTime.parse, or it throws. It then preselects topic index 2 and pushes both
     * topic and message into their relays, so the presenter sees a filled form.
     */
    private void showFailedResults(ArrayList<FailedResult> failedResults) {
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.support_message_failed_results));
        sb.append('\n');
        for (FailedResult result : failedResults) {
            DateTime ts = DateTime.parse(result.timestamp);
            sb
                    .append("* ")
                    .append(result.resultName)
                    .append(" ")
                    .append(DateUtils.formatShortDateTime(ts))
                    .append(" ")
                    .append(DateUtils.formatTime(ts))
                    .append('\n');
        }
        TextView message = findViewById(R.id.et_message);
        // Setting this text also fires the bound text watcher, so onTextChanged already pushes the
        // same text to messageSubject before the explicit push below.
        message.setText(sb.toString());
        SilentSpinner spinner = findViewById(R.id.sp_topics);
        // Index 2 is fixed here; topicSubject and spinnerText are set directly rather than through
        // the spinner's selection callback.
        spinner.setSelection(2);
        topicSubject.accept(topics[2]);
        spinnerText.setText(topics[2]);
        messageSubject.accept(sb.toString());
    }

    @OnItemSelected(value = R.id.sp_topics, callback = OnItemSelected.Callback.ITEM_SELECTED)
    void onSpinnerItemSelected(View view, int position) {
        // Position 0 is ignored: picking the first entry emits no topic and leaves the text and
        // device-info visibility as they were.
        if (position!=0) {
            topicSubject.accept(topics[position]);
            spinnerText.setText(topics[position]);
            // Device info is shown only for topics whose label contains "This Application", the
            // same test the presenter uses to append device info to the message body.
            tvDeviceInfo.setVisibility(topics[position].contains("This Application") ? View.VISIBLE : View.GONE);
        }
    }

    @OnTextChanged(value = R.id.et_message, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onTextChanged(CharSequence text) {
        // Receives the whole current text of the message field, not just the changed span, so the
        // relay always holds the full message.
        messageSubject.accept(text.toString());
    }

    @Override
    public Observable<InstanceHolder> getSubmitSignal() {
        return submitSubject;
    }

    @Override
    public Observable<String> getTopicSignal() {
        return topicSubject;
    }
}
