package com.seltatia.mdinr.results;

import image.ImageData;
import app.inr.InrContract;
import views.BaseView;
import app.mvp.MvpPresenter;
import io.reactivex.Observable;
import app.util.InstanceHolder;

import com.seltatia.mdinr.settings.reminders_utils.Contact;

/**
 * Contract between the INR result screen and its presenter. The presenter subscribes to the
 * observe* streams in bindModel and calls the void methods back through runOnView.
 */
public interface InrResultView extends BaseView<InrResultView.InrResultViewModel> {
    /**
     * The presenter backs each getter with a BehaviorSubject, so a new subscriber gets the latest
     * value at once.
     */
    interface InrResultViewModel extends MvpPresenter<InrResultView, TestResultsState, InrContract> {

        Observable<String> getDate ();
        Observable<String> getTime ();
        Observable<Boolean> getAutoSave ();
        Observable<String> getInrValue ();
        Observable<String> getImagePath ();
    }

    Observable<String> observeDateText();

    Observable<String> observeTimeChanges();

    Observable<ImageData> observeScan();

    Observable<Boolean> observeAutoSave();

    Observable<String> observeInrChanges();

    void showDateError();

    void showTimeParseError();

    void showEmptyDate();

    void showInvalidInrValue();

    void showResultNotSaved();

    Observable<InstanceHolder> observeResume();

    Observable<InstanceHolder> observeSaveClicks();

    Observable<InstanceHolder> observeEditClicks();

    Observable<InstanceHolder> observeSubmitClicks();

    Observable<InstanceHolder> observeLoad();

    Observable<Boolean> observeManualEntry();

    void setSubmitEnabled(boolean enabled);

    /**
     * Takes a string resource id, such as R.string.add_missing.
     */
    void showHint(int hint);

    void setAddEnabled(boolean addEnabled);

    void setInrValueMissing();

    /**
     * True when the value lies in the inclusive range 0 to 8.
     */
    void setInrRangeValid(boolean inrRangeValid);

    void showSuccess();

    void showDatePicker();

    void showDateInvalid();

    void showUploadStarted();

    /**
     * Takes a string resource id, not literal text.
     */
    void showMessage(int message);

    void showSaving();

    void submitInrResult();

    void showContact(boolean loggedIn, Contact contact);

    Observable<InstanceHolder> observeRefresh();

    Observable<InstanceHolder> observeTimeSelected();

    void showSubmitFailed();
}
