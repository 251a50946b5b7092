/*
 * Runs the screen where a user checks and submits an INR test result, with date, time and value
 * fields, an optional result image, and a chain of dialogs. It is the view side of a presenter
 * pair. User actions are pushed into PublishSubjects that the observe methods return. The
 * presenter calls the show and set methods, and the model streams subscribed in bindPresenter fill
 * the fields. Views are bound in onCreate, and again in onLanguageChanged, and that binding must
 * happen before any setter or the saving dialog is used.
 */
package com.seltatia.mdinr.results;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.ui.base.BaseLanguageActivity;
import language.Language;
import app.navigation.Screen;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.ImageUtils;
import app.util.IntentUtils;
import app.util.InstanceHolder;
import app.util.KeyboardHelper;
import app.util.NetworkUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;
import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.mdInrApplication;
import com.seltatia.mdinr.settings.reminders_utils.Contact;

import entry.InrTextWatcher;
import image.ImageData;
import contact.ContactUsLogger;
import presenter.Presenter;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class TestResultsActivity extends BaseLanguageActivity<InrResultView.InrResultViewModel> implements InrResultView
{
    @BindView(R.id.sw_auto_scan)
    SwitchCompat autoScanSwitch;
    @BindView(R.id.img_result)
    ImageView inrResultImageView;
    @BindView(R.id.et_msg_date)
    EditText dateTextView;
    @BindView(R.id.et_msg_time)
    EditText timeTextView;
    @BindView(R.id.edt_inr)
    EditText inrResultEditText;

    @BindView(R.id.btn_submit)
    Button submitResultButton;
    @BindView(R.id.tv_screen_title)
    TextView screenTitle;
    @BindView(R.id.tv_auto_scan_text)
    TextView autoScanText;

    private ContactUsLogger stateHelper;
    private boolean pendingReload = false;

    /**
     * Fires only after the user confirms the submit dialog and the network check passes. It is
     * exposed through observeSubmitConfirmed.
     */
    private PublishSubject<InstanceHolder> submitRequests = PublishSubject.create();
    private PublishSubject<Boolean> autoScanChanges = PublishSubject.create();
    private PublishSubject<String> inrValueChanges = PublishSubject.create();
    private PublishSubject<String> dateChanges = PublishSubject.create();
    private PublishSubject<String> timeChanges = PublishSubject.create();
    /**
     * Both the submit button and the keyboard action on the INR field push here, so either one
     * starts the same check through observeDoneClicks.
     */
    private PublishSubject<InstanceHolder> doneEvents = PublishSubject.create();
    private PublishSubject<InstanceHolder> backEvents = PublishSubject.create();
    /**
     * Receives true from the success, no-contact and notify-contact paths. It receives false when
     * the user confirms leaving a result unsubmitted.
     */
    private PublishSubject<Boolean> leaveEvents = PublishSubject.create();
    /**
     * Receives a value only at submit time when a bitmap was loaded. An empty ImageData stands for
     * a blank image.
     */
    private PublishSubject<ImageData> resultImageEvents = PublishSubject.create();
    private PublishSubject<InstanceHolder> notifyContactEvents = PublishSubject.create();
    private PublishSubject<InstanceHolder> warningConfirmEvents = PublishSubject.create();

    /**
     * Fires on every onStart and is exposed as observeLoad.
     */
    private PublishSubject<InstanceHolder> screenShownEvents = PublishSubject.create();
    /**
     * Fires only from onLanguageChanged, after the views are rebuilt, and is exposed as
     * observeRefresh.
     */
    private PublishSubject<InstanceHolder> readyEvents = PublishSubject.create();
    private ProgressDialog progressDialog;
    /**
     * Holds the last image loaded by setResultImage. A later model update with an empty path keeps
     * it, and onSubmitConfirmed reads it.
     */
    private Bitmap resultBitmap;

    @Override
    protected Screen getTracker()
    {
        return Screen.TEST_RESULTS;
    }

    @Override
    public Observable<InstanceHolder> observeBackClicks()
    {
        return backEvents;
    }

    @Override
    public Observable<InstanceHolder> observeNotifyContactClicks()
    {
        return notifyContactEvents;
    }

    @Override
    public void setSubmitEnabled(boolean enabled)
    {
        submitResultButton.setEnabled(enabled);

    }

    @Override
    public Observable<String> observeTimeChanges()
    {
        return timeChanges;
    }

    @Override
    public Observable<String> observeInrChanges()
    {
        return inrValueChanges;
    }

    @Override
    public void setInrRangeValid(boolean valid)
    {
        // A valid range opens the confirmation dialog. An invalid one opens the failure dialog,
        // whose OK re-enables the submit button.
        validateAndConfirm(valid);
    }

    @Override
    public void showSameDateWarning()
    {
        DialogUtils.showDialogWithColors(
                this, R.string.test_result_warning, R.string.test_result_warning_same_date__msg,
                R.string.yes, R.string.no, (d, w) -> onSameDateConfirmed(d, w), R.color.colorTabTextSelected, R.color.light_red
        );
    }

    @Override
    public void showResultNotSubmitted()
    {
        showResultNotSubmittedDialog();
    }

    @Override
    public void showMessage(int message)
    {
        showSorryDialog(message);
    }

    @Override
    public void showTimeParseError()
    {
        DialogUtils.showSimpleDialog(
                this, R.string.sorry, R.string.time_converting_error, R.string.ok
        );
    }

    @Override
    public Observable<InstanceHolder> observeSubmitConfirmed()
    {
        return submitRequests;
    }

    @Override
    public void showDateTimeNotDetected()
    {
        showDateTimeNotDetectedDialog();
    }

    @Override
    public void showDateError()
    {
        DialogUtils.showSimpleDialog(
                this, R.string.sorry, R.string.date_converting_error, R.string.ok
        );
    }

    @Override
    public Presenter createPresenter()
    {
        return new InrResultFactory(this);
    }

    @Override
    public void showSaving()
    {
        // Uses the progressDialog created in onCreate or onLanguageChanged. Before either has run,
        // the field is null.
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.show();
    }

    @OnCheckedChanged(R.id.sw_auto_scan)
    void autoScanChanged(boolean autoScan)
    {
        // CompoundButton.setChecked also calls this listener when the state actually changes. So a
        // value set from the model's auto-save stream is echoed back into autoScanChanges.
        autoScanChanges.onNext(autoScan);
    }

    @Override
    public void showDateInvalid()
    {
        showValuesTooOldDialog();
    }

    @Override
    public Observable<Boolean> observeLeave()
    {
        return leaveEvents;
    }

    @Override
    public void hideSaving()
    {
        progressDialog.dismiss();
    }

    @Override
    public void showSuccessDoneOnly()
    {
        DialogUtils.showDialogWithListener(
                this, R.string.submit_success, R.string.submit_success_message, R.string.done,
                (d, w) -> onSuccessDone(d, w)
        );
    }

    @Override
    public Observable<ImageData> observeResultImage()
    {
        return resultImageEvents;
    }

    @OnClick({R.id.et_msg_date, R.id.et_msg_date_layout})
    void dateClick()
    {
        showDatePicker();
    }

    @OnEditorAction(R.id.edt_inr)
    boolean doneClick()
    {
        KeyboardHelper.hideKeyboard(this, getCurrentFocus());
        doneEvents.onNext(InstanceHolder.instance);
        // Returning false leaves the editor action unconsumed, so the platform's default handling
        // for the action still runs.
        return false;
    }

    @Override
    public Observable<InstanceHolder> observeLoad()
    {
        return screenShownEvents;
    }

    @Override
    public Observable<Boolean> observeAutoSave()
    {
        return autoScanChanges;
    }

    @Override
    public Observable<InstanceHolder> observeRefresh()
    {
        return readyEvents;
    }

    @Override
    public Observable<InstanceHolder> observeDoneClicks()
    {
        return doneEvents;
    }

    @Override
    public Observable<InstanceHolder> observeSameDateConfirmed()
    {
        return warningConfirmEvents;
    }

    @Override
    public Observable<String> observeDateText()
    {
        return dateChanges;
    }

    @Override
    public void setScreenTitle(int title)
    {
        screenTitle.setText(title);
    }

    private void showDatePicker()
    {
        int year;
        int month;
        int day;

        try
        {
            // The text is read as MM/dd/yy. For "03/15/24", the year is 24 + 2000 = 2024, the
            // month is 3 - 1 = 2 (zero-based, as Calendar expects) and the day is 15.
            year = Integer.parseInt(dateTextView.getText().toString().substring(6)) + 2000;
            month = Integer.parseInt(dateTextView.getText().toString().substring(0, 2)) - 1;
            day = Integer.parseInt(dateTextView.getText().toString().substring(3, 5));
        }
        catch (Exception ex)
        {
            // Empty, short or non-numeric text throws in the parsing above, and the picker then
            // opens on today's local date.
            final Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        // The picker reads its selection in UTC, so the date is set on a UTC calendar.
        Calendar localCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        localCalendar.set(year, month, day);
        MaterialDatePicker<Long> picker = MaterialDatePicker.Builder.datePicker()
                .setTheme(R.style.DatePicker)
                .setSelection(localCalendar.getTimeInMillis())
                .build();
        // The chosen day comes back as UTC milliseconds and goes to onDatePicked.
        picker.addOnPositiveButtonClickListener(date -> onDatePicked(date));
        picker.show(this.getSupportFragmentManager(), "MaterialDatePicker");
    }

    @Override
    public void setAutoScanVisible(boolean visible)
    {
        // INVISIBLE rather than GONE keeps the space of the switch and its label in the layout.
        autoScanSwitch.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        autoScanText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void showTimePicker()
    {
        int hour;
        int min;
        try
        {
            // 12-hour clock text converted to a 24-hour value
            hour = Integer.parseInt(timeTextView.getText().toString().substring(0, 2)) % 12;
            min = Integer.parseInt(timeTextView.getText().toString().substring(3, 5));
            // The modulo maps 12 to 0, and a "p" at index 6 then adds 12. "07:30 PM" gives 7, then
            // 19. "12:15 AM" gives 0. "12:15 PM" gives 0, then 12. Text shorter than seven
            // characters throws and falls back to the current time.
            if (timeTextView.getText().toString().substring(6, 7).equalsIgnoreCase("p"))
                hour = hour + 12;
        }
        catch (Exception ex)
        {
            // HOUR_OF_DAY is already 0 to 23, the same range the parsed value ends in.
            final Calendar calendar = Calendar.getInstance();
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            min = calendar.get(Calendar.MINUTE);
        }
        // setHour takes a 24-hour value even though the clock is shown in 12-hour form.
        MaterialTimePicker timePick = new MaterialTimePicker.Builder()
                .setTheme(R.style.TimePicker)
                .setTimeFormat(TimeFormat.CLOCK_12H)
                .setHour(hour)
                .setMinute(min)
                .build();
        timePick.addOnPositiveButtonClickListener(v -> onTimePicked(timePick, v));
        timePick.show(this.getSupportFragmentManager(), "MaterialTimePicker");
    }

    private void showValuesTooOldDialog()
    {
        DialogUtils.showDialogWithColors(
                this, R.string.values_are_too_old, R.string.values_are_too_old_message, R.string.call,
                R.string.cancel, (d, w) -> onValuesTooOldCall(d, w), R.color.colorTabTextSelected, R.color.light_red
        );
    }

    private void callContact()
    {
        showCallContactDialog();
    }

    private void showSubmissionFailedDialog()
    {
        DialogUtils.showDialogWithListener(
                this, R.string.submission_failed, R.string.ensure_if_value_is_in_range, R.string.ok,
                (d, w) -> onSubmissionFailedOk(d, w)
        );
    }

    private void showCallContactDialog()
    {
        // The number dialed is the value of mdInrApplication.getCustomerPhoneNumber. The same string is the
        // dialog message.
        String phoneNumber = mdInrApplication.getCustomerPhoneNumber();
        DialogUtils.showMessageDialog(
                this, R.string.call, phoneNumber, R.string.call, R.string.cancel,
                (d, w) -> onCallDialogClicked(phoneNumber, d, w), R.color.colorTabTextSelected,
                R.color.light_red
        );
    }

    private void showSubmitConfirmDialog()
    {
        // The message has the form "<you_are_about_to_submit> <date> <of> <INR value>
        // <if_this_correct>", with single spaces between parts. The time field is not included.
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getString(R.string.you_are_about_to_submit));
        stringBuilder.append(" ");
        stringBuilder.append(dateTextView.getText());
        stringBuilder.append(" ");
        stringBuilder.append(getString(R.string.of));
        stringBuilder.append(" ");
        stringBuilder.append(inrResultEditText.getText().toString());
        stringBuilder.append(" ");
        stringBuilder.append(getString(R.string.if_this_correct));
        // OK goes on to the network check and submit. Cancel only re-enables the submit button.
        DialogUtils.showDialogResTitle(
                this, R.string.submit_result, stringBuilder.toString(), R.string.ok, R.string.cancel,
                (d, w) -> onSubmitConfirmed(d, w), (d, w) -> onSubmitCancelled(d, w),
                R.color.colorTabTextSelected, R.color.light_red
        );
    }

    private void showEmptyFieldDialog()
    {
        DialogUtils.showDialogWithListener(
                this,
                R.string.submission_failed,
                R.string.empty_field_message,
                R.string.ok,
                (d, w) -> onEmptyFieldAcknowledged(d, w)
        );
    }

    private void showDateTimeNotDetectedDialog()
    {
        DialogUtils.showSimpleDialog(
                this,
                R.string.failed_to_delect_date_and_time,
                R.string.failed_to_delect_date_and_time_message,
                R.string.ok

        );
    }

    private void validateAndConfirm(boolean valid)
    {
        if (valid)
        {
            showSubmitConfirmDialog();
        }
        else
        {
            showSubmissionFailedDialog();
        }
    }


    private void onCallDialogClicked(String number, DialogInterface dialog, int which)
    {
        IntentUtils.dialNumber(number, this);
    }

    private void onSubmitConfirmed(DialogInterface dialog, int which)
    {
        // Without a network, no image or submit event is emitted at all.
        if (NetworkUtils.isNetworkAvailable(this))
        {
            // With no loaded bitmap, only the submit request fires and no image event precedes it.
            if (resultBitmap != null)
            {
                ImageData uploadImage;
                // A blank bitmap is sent as an empty ImageData instead of a compressed one.
                if (!ImageUtils.isBlank(resultBitmap))
                {
                    uploadImage = ImageUtils.compressForUpload(resultBitmap);
                }
                else
                {
                    uploadImage = new ImageData();
                }
                // The image is emitted before the submit request, so a subscriber listening to
                // both sees the image first. A PublishSubject does not replay, so a later
                // subscriber misses both.
                resultImageEvents.onNext(uploadImage);
            }
            submitRequests.onNext(InstanceHolder.instance);
        }
        else
        {
            showNoInternetDialog();
        }
    }

    private void onSubmitCancelled(DialogInterface dialog, int which)
    {
        // This handler, the empty-field handler and the failure handler all re-enable the submit
        // button, so the user can correct the value and try again.
        setSubmitEnabled(true);
    }

    private void onEmptyFieldAcknowledged(DialogInterface dialog, int which)
    {
        setSubmitEnabled(true);
    }

    private void onSuccessSkipContact(DialogInterface dialog, int which)
    {
        // Skipping the contact marks the result submitted but, unlike onSuccessDone, does not set
        // the done flag.
        mdInrApplication.getSettings().setResultSubmitted(true);
        leaveEvents.onNext(Boolean.TRUE);

    }

    private void onSuccessNotifyContact(DialogInterface dialog, int which)
    {
        mdInrApplication.getSettings().setResultSubmitted(true);
        notifyContactEvents.onNext(InstanceHolder.instance);
    }

    private void onSuccessDone(DialogInterface dialog, int which)
    {
        // Both settings flags are set before the leave event, so a subscriber reacting to leaving
        // already sees them.
        mdInrApplication.getSettings().setResultDone(true);
        mdInrApplication.getSettings().setResultSubmitted(true);
        leaveEvents.onNext(Boolean.TRUE);
    }

    private static void ignoreDialog(DialogInterface dialog, int which)
    {
    }

    private void onNoContactOk(DialogInterface dialog, int which)
    {
        // This dialog's OK still pushes true to leaveEvents, the same value a sent contact message
        // gives.
        dialog.dismiss();
        leaveEvents.onNext(Boolean.TRUE);
    }

    private void showResultNotSubmittedDialog()
    {
        DialogUtils.showDialogWithColors(
                this, R.string.result_not_submitted, R.string.result_not_submitted_message, R.string.yes, R.string.cancel,
                (d, w) -> onNotSubmittedYes(d, w), R.color.colorTabTextSelected, R.color.light_red
        );
    }

    private void onNotSubmittedYes(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        // False is the only value this activity sends on leaveEvents when the user leaves without
        // a submission.
        leaveEvents.onNext(Boolean.FALSE);
    }

    private void onSameDateConfirmed(DialogInterface dialog, int which)
    {
        // Only the "yes" button is wired, so declining sends nothing and the presenter keeps
        // waiting.
        warningConfirmEvents.onNext(InstanceHolder.instance);
    }

    private void onDatePicked(Long time)
    {
        int year;
        int month;
        int day;
        String dateResult;
        final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // The picked value is the day's midnight in UTC, so it is split into fields in UTC.
        calendar.setTimeInMillis(time);

        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, and that zero-based month is what DateUtils.formatDate
        // receives.
        dateResult = DateUtils.formatDate(year, month, day);
        dateChanges.onNext(dateResult);
    }

    private void onTimePicked(MaterialTimePicker timePick, View view)
    {
        String format = "H:mm";
        String timeInFormat = "hh:mm a";

        // The hour is the picker's 24-hour value, so 7:05 PM becomes "19:05".
        String timeResult = String.format(Locale.getDefault(), "%02d:%02d", timePick.getHour(),
                timePick.getMinute()).trim();

        // The 24-hour text is converted from the H:mm pattern to the hh:mm a pattern, the same
        // layout showTimePicker parses back.
        timeResult = DateUtils.convertDateFormat(format, timeInFormat, timeResult);
        timeChanges.onNext(timeResult);
    }

    private void onValuesTooOldCall(DialogInterface dialog, int which)
    {
        // The call dialog is shown before this dialog is dismissed.
        callContact();
        dialog.dismiss();
    }

    private void onSubmissionFailedOk(DialogInterface dialog, int which)
    {
        setSubmitEnabled(true);
    }

    @Override
    public void onBackPressed()
    {
        // super is not called, so the activity does not finish by itself. Leaving is decided by
        // whoever observes backEvents.
        backEvents.onNext(InstanceHolder.instance);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results_test);
        ButterKnife.bind(this);
        stateHelper = new ContactUsLogger(this);
        // The progress dialog must exist before showSaving or hideSaving is called.
        progressDialog = new ProgressDialog(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        // The watcher is given the subject, so INR edits flow into inrValueChanges and out through
        // observeInrChanges.
        inrResultEditText.addTextChangedListener(new InrTextWatcher(inrResultEditText, inrValueChanges));
        // The auto-scan controls are shown only when KeyboardHelper.hasCamera returns true.
        setAutoScanVisible(KeyboardHelper.hasCamera(this));
    }


    @Override
    protected void onStart()
    {
        super.onStart();
        if (pendingReload)
        {
            pendingReload = false;
            callContact();
        }
        // The load event is pushed on every start, including a return from another screen.
        screenShownEvents.onNext(InstanceHolder.instance);
    }

    @Override
    public void showInrValueMissing()
    {
        showEmptyFieldDialog();
    }

    @Override
    public void showDateTimeError()
    {
        DialogUtils.showSimpleDialog(
                this, R.string.sorry, R.string.date_and_time_converting_error, R.string.ok
        );
    }

    @OnClick(R.id.btn_submit)
    void submitClick()
    {
        KeyboardHelper.hideKeyboard(this, getCurrentFocus());
        // The submit button pushes the same event as the keyboard action, so validation runs in
        // one place.
        doneEvents.onNext(InstanceHolder.instance);
    }

    @Override
    public void bindPresenter(InrResultView.InrResultViewModel model)
    {
        super.bindPresenter(model);
        // Each model stream drives one setter. Null dates or times and empty INR values are
        // ignored by those setters rather than clearing the fields.
        bindObservable(model.getAutoSave())
                .subscribe(x -> setAutoScanChecked(x));
        bindObservable(model.getDate())
                .subscribe(x -> setDateText(x));
        bindObservable(model.getTime())
                .subscribe(x -> setTimeText(x));
        bindObservable(model.getInrValue())
                .subscribe(x -> setInrText(x));
        bindObservable(model.getImagePath())
                .subscribe(x -> setResultImage(x));
    }

    private void setAutoScanChecked(boolean autoScanChecked)
    {
        autoScanSwitch.setChecked(autoScanChecked);
    }

    private void setDateText(String text)
    {
        if (text != null)
        {
            dateTextView.setText(text);
        }
    }

    private void setResultImage(String pathToImage)
    {
        // A null or empty path keeps the previous bitmap. A load that returns null clears
        // resultBitmap, so no image is sent on submit.
        if (pathToImage != null && !TextUtils.isEmpty(pathToImage))
        {
            resultBitmap = ImageUtils.loadBlurredImage(pathToImage);
        }
        // If resultBitmap is null, the view keeps whatever image it already shows.
        if (resultBitmap != null)
        {
            inrResultImageView.setImageBitmap(resultBitmap);
        }
    }

    private void setInrText(String text)
    {
        if (!TextUtils.isEmpty(text))
        {
            inrResultEditText.setText(text);
            // Places the cursor after the inserted value, for example at index 3 for "2.5".
            inrResultEditText.setSelection(text.length());
        }
    }

    @OnClick({R.id.et_msg_time, R.id.et_msg_time_layout})
    void timeClick()
    {
        showTimePicker();
    }

    private void setTimeText(String timeText)
    {
        if (timeText != null)
        {
            timeTextView.setText(timeText);
        }
    }

    @OnClick(R.id.left_button)
    void leftBtnClick()
    {
        // The toolbar's left button behaves exactly like a hardware back press.
        backEvents.onNext(InstanceHolder.instance);
    }

    @Override
    public void showDuplicateWarning()
    {
        DialogUtils.showSimpleDialog(
                this, R.string.test_result_warning, R.string.test_result_warning_duplicate_msg, R.string.ok
        );
    }

    @Override
    public void notifyContact(boolean loggedIn, Contact contact)
    {
        // A contact is messaged only when logged in with a chosen contact. Every other case
        // shows the no-contact dialog, whose OK still reports true.
        if (!loggedIn || contact == null)
        {
            showNoContactDialog(R.string.no_contact_chosen, this.getResources().getString(R.string.select_contact));
        }
        else
        {
            // The leave event is pushed before the SMS intent is started.
            leaveEvents.onNext(Boolean.TRUE);
            IntentUtils.sendSmsWithTemplate(contact.getNumber(), this);
        }
    }

    private void showSorryDialog(int message)
    {
        DialogUtils.showDialogWithListener(
                this, R.string.sorry, message, R.string.ok, (d, w) -> ignoreDialog(d, w)
        );
    }

    private void showNoContactDialog(int title, String message)
    {
        DialogUtils.showTextDialogWithListener(
                this, title, message, R.string.ok, (d, w) -> onNoContactOk(d, w),
                R.color.blue
        );
    }

    @Override
    public void onLanguageChanged(Language language)
    {
        super.onLanguageChanged(language);
        // Re-inflating the layout replaces every view, so the bindings, the dialog and the text
        // watcher below are all recreated against the new views.
        setContentView(R.layout.activity_results_test);
        ButterKnife.bind(this);
        stateHelper = new ContactUsLogger(this);
        // Replaces the earlier dialog. This one is built without the themed wrapper used in
        // onCreate.
        progressDialog = new ProgressDialog(this);
        inrResultEditText.addTextChangedListener(new InrTextWatcher(inrResultEditText, inrValueChanges));
        setAutoScanVisible(KeyboardHelper.hasCamera(this));
        // Tells the presenter through observeRefresh that the new views are ready to be refilled.
        readyEvents.onNext(InstanceHolder.instance);
    }

    /**
     * Both success choices mark the result submitted. One pushes true to leaveEvents; the
     * other pushes to notifyContactEvents, the stream observeNotifyContactClicks returns.
     */
    @Override
    public void showSuccess()
    {
        DialogUtils.showDialogFromResources(
                this, R.string.submit_success, R.string.submit_success_message, R.string.done,
                R.string.notify_contact, (d, w) -> onSuccessSkipContact(d, w),
                (d, w) -> onSuccessNotifyContact(d, w), R.color.colorTabTextSelected,
                R.color.light_red
        );
    }
}
