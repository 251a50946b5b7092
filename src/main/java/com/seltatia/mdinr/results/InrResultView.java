/*
 * Defines the contract between the INR result screen and its presenter. The view exposes user
 * actions as observe streams, which InrResultPresenter subscribes to in bindModel, and it takes
 * show and set calls back. The nested view model publishes date, time, INR text, image path and
 * auto-save as observables for the view to render.
 */
package com.seltatia.mdinr.results;

import image.ImageData;
import app.inr.InrContract;
import views.BaseView;
import app.mvp.MvpPresenter;
import io.reactivex.Observable;
import app.util.InstanceHolder;

import com.seltatia.mdinr.settings.reminders_utils.Contact;

public interface InrResultView extends BaseView<InrResultView.InrResultViewModel> {
    /**
     * In InrResultPresenter each getter returns a BehaviorSubject, so a subscriber gets the latest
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

    Observable<ImageData> observeResultImage();

    Observable<Boolean> observeAutoSave();

    Observable<String> observeInrChanges();

    void showDateError();

    void showTimeParseError();

    void showDateTimeError();

    void showSameDateWarning();

    void showSuccessDoneOnly();

    Observable<InstanceHolder> observeDoneClicks();

    Observable<InstanceHolder> observeSubmitConfirmed();

    Observable<InstanceHolder> observeBackClicks();

    Observable<InstanceHolder> observeNotifyContactClicks();

    /**
     * Only the first emission loads with notices; observeRefresh reloads quietly.
     */
    Observable<InstanceHolder> observeLoad();

    /**
     * The emitted flag reaches TestResultsState.leave, and InrResultModelImpl ignores it.
     */
    Observable<Boolean> observeLeave();

    void setSubmitEnabled(boolean enabled);

    void setScreenTitle(int title);

    void setAutoScanVisible(boolean visible);

    void showInrValueMissing();

    void setInrRangeValid(boolean inrRangeValid);

    void showSuccess();

    void showDateTimeNotDetected();

    void showDateInvalid();

    void hideSaving();

    void showMessage(int message);

    void showSaving();

    void showResultNotSubmitted();

    void notifyContact(boolean loggedIn, Contact contact);

    Observable<InstanceHolder> observeRefresh();

    /**
     * An emission submits the result with notify false.
     */
    Observable<InstanceHolder> observeSameDateConfirmed();

    void showDuplicateWarning();
}
