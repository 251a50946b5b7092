/*
 * Drives the INR result screen. On load it pulls the INR, date, time and image path from the
 * screen state, validates or replaces them, and publishes them through BehaviorSubjects that the
 * view reads. User edits arrive through the view's observe streams and update the fields that
 * buildInrResult later packs into an InrResult for the model's submitResult. The model's status
 * stream, subscribed once the model attaches, closes the saving dialog and picks the success,
 * warning or failure message. Date and time stay null until a load or a view edit sets them, so
 * loading must come before a submission.
 */
package com.seltatia.mdinr.results;

import android.annotation.SuppressLint;
import android.util.Log;

import image.ImageData;
import app.inr.InrContract;
import presenter.BasePresenter;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import app.util.DateUtils;
import app.util.InstanceHolder;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.data.data_model.Image;
import com.seltatia.mdinr.data.data_model.InrResult;
import com.seltatia.mdinr.mdInrApplication;

import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class InrResultPresenter
        extends BasePresenter<InrResultView, TestResultsState, InrContract>
        implements InrResultView.InrResultViewModel {

    private static final String TAG = "InrResultPresenter";

    /**
     * Parsed INR, where null means no value was entered; onBackClicked and onDoneClicked test for
     * that. Loading sets it through onInrChanged and typing sets it through setInrValue.
     */
    private Double inrValue = null;
    /**
     * Cleared when applyDate or applyTimeText cannot reformat its input; showDateTimeErrors reads
     * both flags after a notifying load of detected data.
     */
    private boolean dateValid = true;
    private boolean timeValid = true;
    /**
     * Guards onFirstLoad so that the notifying load runs only once per presenter.
     */
    private boolean initialized = false;

    /**
     * Last date and time published to the view; buildInrResult converts the pair to UTC.
     */
    private String date;
    private String time;

    /**
     * Latest image bytes and size from the view; a null ImageData leaves the earlier ones in
     * place.
     */
    private byte[] imageData;
    private int imageSize;

    /**
     * Seeded from the app settings; loadSettings later replaces the value with the model's auto
     * camera scan flag.
     */
    private BehaviorSubject<Boolean> autoSaveSubject =
            BehaviorSubject.createDefault(mdInrApplication.getSettings().isAutoSaveEnabled());

    /**
     * A BehaviorSubject replays its latest value to each new subscriber, so a view that subscribes
     * after loadResult still gets it; before a load each holds an empty string.
     */
    private BehaviorSubject<String> dateSubject = BehaviorSubject.createDefault("");
    private BehaviorSubject<String> timeSubject = BehaviorSubject.createDefault("");
    private BehaviorSubject<String> inrSubject = BehaviorSubject.createDefault("");
    private BehaviorSubject<String> imagePathSubject = BehaviorSubject.createDefault("");

    /**
     * Reformats from pattern H:mm to hh:mm a. On failure it marks the time invalid and publishes
     * the current time instead.
     */
    private void applyTimeText(String timeString) {
        try {
            String time = DateUtils.convertDateFormat("H:mm", "hh:mm a", timeString);
            onTimeChanged(time);
        } catch (IllegalArgumentException e) {
            timeValid = false;
            onTimeChanged(DateUtils.getCurrentTimeString());
            Log.e(TAG, String.format("Can not parse time %s. Probably incorrect format", timeString));
        }
    }

    @Override
    public Observable<String> getImagePath() {
        return imagePathSubject;
    }

    @Override
    public Observable<String> getDate() {
        return dateSubject;
    }

    @Override
    public Observable<String> getTime() {
        return timeSubject;
    }

    @Override
    public Observable<Boolean> getAutoSave() {
        return autoSaveSubject;
    }

    @Override
    public Observable<String> getInrValue() {
        return inrSubject;
    }

    @Override
    protected void onModelAttached() {
        super.onModelAttached();

        // The observer drops its Disposable, so nothing here cancels this subscription.
        getModel().getResultStatus().subscribe(new Observer<Integer>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            // Every status code first hides the progress dialog and re-enables submit. Codes not
            // listed below get nothing further.
            @Override
            public void onNext(Integer code) {
                Log.e(TAG, "response code: " + code);
                runOnView(InrResultView::hideSaving);
                runOnView(view -> view.setSubmitEnabled(true));
                // observeSameDateConfirmed feeds onSaveSilently, which submits again with notify
                // false.
                switch (code) {
                    case -200300:
                        runOnView(InrResultView::showSameDateWarning);
                        break;

                    case -300:
                        runOnView(InrResultView::showDuplicateWarning);
                        break;

                    case HttpURLConnection.HTTP_CREATED: // 201
                        Log.d(TAG, "inr result was set successfully");
                        // A 201 without a contact set shows the success dialog with only its Done
                        // button.
                        if (getModel().isContactAdded()) {
                            runOnView(InrResultView::showSuccess);
                        } else {
                            runOnView(InrResultView::showSuccessDoneOnly);
                        }
                        break;

                    case HttpURLConnection.HTTP_CONFLICT: // 409
                    case HttpURLConnection.HTTP_BAD_REQUEST: // 400
                    case HttpURLConnection.HTTP_UNAUTHORIZED: // 401
                    case -1: // no answer from the server
                        runOnView(view -> view.showMessage(R.string.inr_result_submit_fail));
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                runOnView(view -> view.setSubmitEnabled(true));
                e.printStackTrace();
                // Log.e takes no null message, and an exception may carry none.
                Log.e(TAG, String.valueOf(e.getMessage()));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @SuppressLint("CheckResult")
    @Override
    public void bindModel(InrResultView view) {
        // Each observe stream routes one user action to one handler. Only the date and time
        // subscriptions pass error handlers, and those do nothing with the error.
        super.bindModel(view);

        // Typed INR text only updates inrValue and is not pushed back into inrSubject.
        observe(view.observeInrChanges()).subscribe(this::setInrValue);

        observe(view.observeDateText()).subscribe(this::onDateChanged, InrResultPresenter::ignoreDateError);

        observe(view.observeTimeChanges()).subscribe(this::onTimeChanged, InrResultPresenter::ignoreTimeError);

        observe(view.observeResultImage()).subscribe(this::onImageChanged);

        // Both confirmation streams submit, but only this one asks the model to notify.
        observe(view.observeSubmitConfirmed()).subscribe(this::onSaveWithNotify);

        observe(view.observeAutoSave()).subscribe(this::onAutoSaveChanged);

        observe(view.observeDoneClicks()).subscribe(this::onDoneClicked);

        observe(view.observeBackClicks()).subscribe(this::onBackClicked);

        observe(view.observeLeave()).subscribe(this::onLeave);

        observe(view.observeNotifyContactClicks()).subscribe(this::onNotifyContactClicked);

        observe(view.observeSameDateConfirmed()).subscribe(this::onSaveSilently);

        // observeLoad triggers the one notifying load, and observeRefresh below reloads without
        // notices.
        observe(view.observeLoad()).subscribe(this::onFirstLoad);

        // The auto-scan switch shows only when all four conditions hold: not in add-missing mode, a
        // camera on the phone, and settings present that allow manual entry. The null check must
        // come before reading isDefault.
        view.setAutoScanVisible(
                !getState().isAddMissing() &&
                getModel().hasCamera() &&
                getModel().getInrMeter() != null &&
                getModel().getInrMeter().isDefault);

        // Add-missing mode also renames the screen.
        if (getState().isAddMissing()) {
            view.setScreenTitle(R.string.add_missing);
        }

        observe(view.observeRefresh()).subscribe(this::onRefreshed);
    }

    private static void ignoreDateError(Throwable err) {

    }

    private static void ignoreTimeError(Throwable err) {

    }

    private void onSaveWithNotify(InstanceHolder e) {
        submitResult(true);
    }

    private void onSaveSilently(InstanceHolder e) {
        submitResult(false);
    }

    /**
     * Shows the saving dialog before the request; the status observer in onModelAttached hides it
     * and turns submit back on.
     */
    private void submitResult(boolean notify) {
        runOnView(InrResultView::showSaving);
        InrResult r = buildInrResult();
        getModel().submitResult(r, notify);
    }

    private void onFirstLoad(InstanceHolder e) {
        // Later load emissions do nothing; reloads go through onRefreshed instead.
        if (!initialized) {
            loadResult(true);
            initialized = true;
        }
    }

    private void onRefreshed(InstanceHolder e) {
        // notify is false, so a reload repeats no warnings.
        loadResult(false);
    }

    private void onTimeChanged(String time) {
        Log.d(TAG, "time changed: " + time);
        this.time = time;
        timeSubject.onNext(time);
    }

    private void onDoneClicked(InstanceHolder e) {
        // Submit stays off until a status code or an error reaches the observer set up in
        // onModelAttached.
        runOnView(InrResultPresenter::hideSubmit);
        // The empty check has to come first, because updateInrRangeFlag unboxes inrValue.
        runOnView(isInrEmpty() ?
                InrResultView::showInrValueMissing :
                InrResultPresenter.this::updateInrRangeFlag);
    }

    private static void hideSubmit(InrResultView view) {
        view.setSubmitEnabled(false);
    }

    private void onAutoSaveChanged(boolean isChecked) {
        getModel().setAutoCameraScan(isChecked);
    }

    private void updateInrRangeFlag(InrResultView view) {
        view.setInrRangeValid(isInrInRange());
    }

    private void onLeave(Boolean submitted) {
        getState().leave(submitted);
    }

    private void onImageChanged(ImageData image) {
        // A null image keeps the earlier data, so an image once captured stays attached to the
        // result.
        if (image != null) {
            imageData = image.getData();
            imageSize = image.getSize();
        }
    }

    private void onDateChanged(String date) {
        Log.d(TAG, "date changed: " + date);
        this.date = date;
        dateSubject.onNext(date);
    }

    /**
     * In InrResultModelImpl, leave ignores its argument and only ends the screen.
     */
    private void onBackClicked(InstanceHolder e) {
        if (!isInrEmpty()) {
            runOnView(InrResultView::showResultNotSubmitted);
        } else {
            getState().leave(false);
        }

    }

    private void publishImagePath(String imagePath) {
        // Null paths are skipped, so the subject keeps its last path.
        if (imagePath != null) {
            imagePathSubject.onNext(imagePath);
        }
    }

    private void onInrChanged(String value) {
        // Null, or text that does not parse, leaves both inrValue and inrSubject unchanged.
        if (value != null) {
            try {
                inrValue = Double.valueOf(value);
                inrSubject.onNext(value);
            } catch (NumberFormatException err) {
                err.printStackTrace();
            }
        }
    }

    private void applyDateTime(String inputDate, String inputTime) {
        // Date first, then time; each falls back to the current value on its own failure.
        applyDate(inputDate);
        applyTimeText(inputTime);
    }

    private void applyDate(String inputDate) {
        try {
            // Reformats from MM-dd-yy to MM/dd/yy. On failure it marks the date invalid and
            // publishes today's date.
            String date = DateUtils.convertDateFormat("MM-dd-yy", "MM/dd/yy", inputDate);
            onDateChanged(date);
        } catch (IllegalArgumentException e) {
            dateValid = false;
            onDateChanged(DateUtils.getTodayDate());
            Log.e(TAG, String.format("Can not parse date %s. Probably incorrect format", inputDate));
        }
    }

    private void loadResult(boolean notify) {
        // The stored auto-scan flag is pushed before the fields.
        loadSettings();

        onInrChanged(getState().getInrValue());

        String inputDate = getState().getTestDate();
        String inputTime = getState().getTestTime();
        String today = DateUtils.getTodayDate();
        String currentTime = DateUtils.getCurrentTimeString();
        boolean dataDetected = getState().isDataDetected();

        // Add-missing mode takes the state date as it is, with the current time, and does no
        // validation and shows no notices.
        if (getState().isAddMissing()) {
            onTimeChanged(currentTime);
            onDateChanged(inputDate);
        } else if (!dataDetected) {
            boolean hasDate = inputDate != null && !inputDate.isEmpty();
            boolean hasTime = inputTime != null && !inputTime.isEmpty();

            if (hasTime || hasDate) {

                if (hasTime) {
                    // A time later than now is replaced: 14:50 at a current time of 02:30 PM
                    // becomes 02:30 PM.
                    if (isTimeNotAfterNow(inputTime, currentTime)) {
                        // All whitespace is stripped before reformatting, so "9: 05" becomes
                        // "9:05".
                        applyTimeText(inputTime.replaceAll("\\s", ""));
                    } else {
                        onTimeChanged(currentTime);
                    }

                    // In this branch the date is never taken from the state, even when one is
                    // present.
                    onDateChanged(today);
                    if (notify) {
                        runOnView(InrResultView::showDateTimeNotDetected);
                    }
                } else {
                    onTimeChanged(currentTime);
                    if (isDateValid(inputDate)) {
                        applyDate(inputDate.trim());
                    } else {
                        onDateChanged(today);
                        if (notify) {
                            runOnView(InrResultView::showDateInvalid);
                        }
                    }
                }
            } else {
                onTimeChanged(currentTime);
                onDateChanged(today);
                if (notify) {
                    runOnView(InrResultView::showDateTimeNotDetected);
                }
            }
        } else {
            // Detected data needs both a date and a time; missing either one falls back to today
            // and now without any notice.
            if (inputDate == null || inputDate.isEmpty() || inputTime == null || inputTime.isEmpty()) {
                onDateChanged(today);
                onTimeChanged(currentTime);
            } else {
                if (isDateValid(inputDate)) {
                    // Both are trimmed before reformatting; a fallback inside applyDate or
                    // applyTimeText is reported by showDateTimeErrors.
                    applyDateTime(inputDate.trim(), inputTime.trim());

                    if (notify) {
                        showDateTimeErrors();
                    }
                } else {
                    onDateChanged(today);
                    onTimeChanged(currentTime);
                    if (notify) {
                        runOnView(InrResultView::showDateInvalid);
                    }

                }
            }
        }
        // publishImagePath skips null.
        Log.e(TAG, "setImagePath: " + getState().getImagePath());
        publishImagePath(getState().getImagePath());
    }

    private void setInrValue(String value) {
        // Null or empty text clears the value; any other text goes through Double.valueOf.
        inrValue = value == null || value.equals("") ? null : Double.valueOf(value);
    }

    private void loadSettings() {
        autoSaveSubject.onNext(getModel().isAutoCameraScan());
    }

    private void onNotifyContactClicked(InstanceHolder e) {
        runOnView(InrResultPresenter.this::notifyContact);
    }

    /**
     * Parses with MM-dd-yy and compares against the settings' current time; the result is true
     * only when the parsed date is not before that instant. A parse failure shows the date error
     * and returns false.
     */
    private boolean isDateValid(String selectedDate) {
        try {
            DateTime currentDate = mdInrApplication.getSettings().getNow();
            DateTime chosenDate = DateTime.parse(selectedDate, DateTimeFormat.forPattern("MM-dd-yy"));

            return !chosenDate.isBefore(currentDate);
        } catch (Exception e) {
            runOnView(InrResultView::showDateError);
            return false;
        }
    }

    private InrResult buildInrResult() {

        InrResult r = new InrResult();
        r.inrResultValue = String.valueOf(inrValue);
        // Uses the date and time as last published, so both must already be set.
        r.testDateUtc = DateUtils.localDateTimeToUtc(date, time);

        Image image = null;

        if (this.imageData != null) {
            image = new Image();
            image.imageData = imageData;
            image.imageSize = imageSize;
            // The name puts the ISO form of the UTC test time between braces.
            image.imageName = "Scan_" + "{" + DateUtils.toIsoUtc(r.testDateUtc) + "}.jpeg";
        }

        r.inrResultImage = image;
        // Acquisition method 2 when an image is attached, otherwise 1.
        r.acquisitionMethodId = image != null ? 0x2 : 0x1;

        return r;
    }

    private boolean isInrInRange() {
        // Both ends are inclusive: 0 and 8.0 pass, 8.1 fails.
        return inrValue >= 0 && inrValue <= 8;
    }

    private boolean isInrEmpty() {
        return inrValue == null;
    }

    // True when the given time is not later than the current time.
    private boolean isTimeNotAfterNow(String timeString, String currentTime) {

        // The current time uses hh:mm a and the candidate uses HH:mm. Both parse onto the same
        // epoch day, so only the time of day is compared: 14:05 against 02:30 PM counts as not
        // after now. A parse failure shows the time error and returns false, so the caller uses
        // the current time.
        DateFormat originalFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        DateFormat targetFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        try {
            Date date = originalFormat.parse(currentTime);
            Date time = targetFormat.parse(timeString);
            return date != null && !date.before(time);
        } catch (Exception e) {
            runOnView(InrResultView::showTimeParseError);
            return false;
        }
    }

    private void showDateTimeErrors() {
        // Both flags false give the combined message; a single false flag gives its own message.
        if (!dateValid && !timeValid) {
            runOnView(InrResultView::showDateTimeError);
        } else if (!dateValid) {
            runOnView(InrResultView::showDateError);
        } else if (!timeValid) {
            runOnView(InrResultView::showTimeParseError);
        }
    }

    private void notifyContact(InrResultView view) {
        // The model's contact-added flag goes into the view's loggedIn parameter.
        view.notifyContact(getModel().isContactAdded(), getModel().getContact());
    }
}
