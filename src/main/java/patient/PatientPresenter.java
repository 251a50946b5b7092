/*
 * Runs patient sign-in and the must-read message count on top of stored settings and the API
 * client. login stores an authorization header and returns the patient request; on success that
 * request writes the first patient's organization, dates, INR range, supply flags and contact
 * details into settings before the status code is emitted. loadMustReadMessages walks the paged
 * message list by calling itself with each continuation token, filling the shared message store
 * and pushing the final total, or 0 on failure, into the unread-count subject. Network
 * subscriptions go into one composite that stopObserving disposes, and most other methods pass
 * straight through to the settings object.
 */
package patient;

import android.util.Log;

import app.api.ApiClient;
import app.api.LoginHeaders;
import app.inr.MessageStore;
import app.storage.UserData;

import lifecycle.BasePresenter;

import com.seltatia.mdinr.data.data_model.MessageContainerModel;
import com.seltatia.mdinr.data.data_model.PatientModel;
import com.seltatia.mdinr.data.data_model.RequestHeader;
import com.seltatia.mdinr.data.data_model.UserCredentials;
import com.seltatia.mdinr.mdInrApplication;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.joda.time.DateTime;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import retrofit2.Response;

public class PatientPresenter extends BasePresenter implements PatientContract {
    private final UserData preferences = mdInrApplication.getSettings();
    private static final MessageStore messageStore = MessageStore.getInstance();
    private static final String logTag = PatientPresenter.class.getSimpleName();
    /**
     * Once stopObserving disposes this composite, any disposable added later is disposed at once,
     * so requests started after that are cancelled as soon as they subscribe.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * A PublishSubject keeps no value, so a total emitted before a caller subscribes through
     * getUnreadCount is not replayed to that caller.
     */
    private PublishSubject<Integer> unreadCount = PublishSubject.create();

    @Override
    public void stopObserving() {
        super.stopObserving();
        subscriptions.dispose();
    }

    @Override
    public void setUserAgreed(boolean value) {
        preferences.setUserAgreed(value);
    }

    @Override
    public boolean isTutorialDialogShown() {
        return preferences.isTutorialDialogShown();
    }

    @Override
    public boolean isBiometricEnabled() {
        return preferences.isFingerprintEnabled();
    }

    @Override
    public boolean isUserAgreed() {
        return preferences.isUserAgreed();
    }

    @Override
    public int getOrganizationId() {
        return preferences.getOrganizationId();
    }

    @Override
    public UserCredentials.LoginType getLoginType() {
        return preferences.getLastLoginType();
    }

    @Override
    public String getSavedLogin(UserCredentials.LoginType type) {
        // Reads back what applyPatientData saves under the login type's string form: either the
        // login itself or an empty string when saving is turned off for that type.
        return preferences.getValue(type.toString());
    }

    @Override
    public RequestHeader getRequestHeader() {
        return LoginHeaders.parseRequestHeader(preferences.getUserHeaderForFingerprint());
    }

    @Override
    public void loadMustReadMessages(String token) {
        // Each page is a separate request whose disposable joins the shared composite, so
        // stopObserving cancels whichever page is in flight.
        ApiClient.fetchMessages("MustRead", token).subscribe(new SingleObserver<Response<MessageContainerModel>>() {
            @Override
            public void onSubscribe(Disposable d) {
                subscriptions.add(d);
            }

            @Override
            public void onSuccess(Response<MessageContainerModel> response) {
                if (response.code() == HttpURLConnection.HTTP_OK && response.body() != null) {
                    MessageContainerModel model = response.body();
                    // The first page (no token) replaces the stored results; every later page is
                    // appended.
                    if (token == null) {
                        messageStore.setMustReadMessages(model.messages);
                    } else {
                        messageStore.appendMustReadMessages(model.messages);
                    }
                    // Example: with three pages the store gets one set call and two append calls,
                    // and only the third page's totalMessages reaches the subject.
                    if (model.isLastPage) {
                        unreadCount.onNext(model.totalMessages);
                    } else {
                        // Fetch the next page
                        loadMustReadMessages(model.continuationToken);
                    }
                } else {
                    // A non-200 status or an empty body on any page ends the walk and reports 0,
                    // even when earlier pages were already stored.
                    unreadCount.onNext(0);
                }
            }

            @Override
            public void onError(Throwable e) {
                unreadCount.onNext(0);
            }
        });
    }

    @Override
    public Single<Integer> login(UserCredentials credential) {
        Log.d(logTag, "login, type:" + credential.getLoginType());
        // The header is written as soon as login is called, before the returned Single is
        // subscribed, and nothing here clears it if the request later fails.
        preferences.setHeader(LoginHeaders.buildAuthorization(credential));
        // The value returned comes from Response::code on the response. That is the same value
        // applyPatientData compares with 200.
        return ApiClient.fetchPatients()
                .doOnSubscribe(subscriptions::add)
                .doOnSuccess(response -> applyPatientData(credential, response))
                .map(Response::code);
    }

    @Override
    public void setNeedToPlayTutorial(boolean needToPlayTutorial) {
        preferences.setNeedToPlayTutorial(needToPlayTutorial);
    }

    @Override
    public int getFingerprintOrganizationId() {
        return preferences.getFingerprintOrganizationId();
    }

    @Override
    public boolean isNeedToPlayTutorial() {
        return preferences.isNeedToPlayTutorial();
    }

    @Override
    public Observable<Integer> getUnreadCount() {
        return unreadCount;
    }

    @Override
    public void setTutorialDialogShown(boolean tutorialDialogShown) {
        preferences.setTutorialDialogShown(tutorialDialogShown);
    }

    /**
     * Copies the first patient of a 200 response into settings; any other status leaves settings
     * untouched. The body is expected to be a non-empty list of patients.
     */
    private void applyPatientData(UserCredentials credential, Response response) {
        int unreadCount = 0;
        if (response.code() == HttpURLConnection.HTTP_OK) {
            ArrayList<PatientModel> patients = (ArrayList<PatientModel>) response.body();
            PatientModel patient = patients.get(0);
            mdInrApplication.setOrganizationName(patient.managingOrganization.organizationNickName);
            preferences.setOrganizationId(patient.managingOrganization.organizationId);
            preferences.setPatientId(patients.get(0).patientId);
            preferences.setExpectedTestDate(patient.nextTestDueDateUtc);
            if (patient.lastBillableTestDateUtc == null) {
                // A missing last billable date is filled with the current time as a Joda ISO
                // string, so the setter never receives null.
                patient.lastBillableTestDateUtc = DateTime.now().toString();
            }
            preferences.setLastBillableDate(patient.lastBillableTestDateUtc);
            // valueOf needs the credential's login type string to match a LoginType constant name
            // exactly. Any other string throws IllegalArgumentException inside doOnSuccess, so the
            // Single fails instead of emitting the code.
            preferences.setLastLoginType(UserCredentials.LoginType.valueOf(credential.getLoginType()));
            String key = Objects.equals(credential.getLoginType(), UserCredentials.LoginType.patientId.toString()) ? credential.getLoginType() : credential.getLoginType();
            // The save-login flag that applies depends on the type: patientId logins check the
            // patient-id flag and every other type checks the phone-number flag. With the flag
            // off, an empty string overwrites any login saved earlier.
            String value = Objects.equals(credential.getLoginType(), UserCredentials.LoginType.patientId.toString()) ? (preferences.shouldSaveLoginPatientId() ? credential.getLogin() : "") :
                    (preferences.shouldSaveLoginPhoneNumber() ? credential.getLogin() : "");
            preferences.saveString(key, value);
            preferences.setMinInrValue(patient.validInrRange.minimumInrValue);
            preferences.setMaxInrValue(patient.validInrRange.maximumInrValue);
            preferences.setNextTestingInterval(patient.testingIntervalDays);
            preferences.setUserOnAutoFill(patient.isAutoFillSupplies);
            preferences.setSupplyOrderAllowed(patient.isSupplyOrderingAllowed);
            applyContactInfo(patient.managingOrganization.lincareContactInfo);
            // -1 marks an unset fingerprint organization, so only the first successful login
            // records it; later logins with another organization leave it unchanged.
            if (preferences.getFingerprintOrganizationId() == -1) {
                preferences.setFingerprintOrganizationId(patient.managingOrganization.organizationId);
            }
            if (patient.mailbox != null) {
                // Without a mailbox the count stays 0. The count goes to the message store, not to
                // the unread-count subject, which only loadMustReadMessages feeds.
                unreadCount = patient.mailbox.totalMessages;
            }
            messageStore.setUnreadCount(unreadCount);
        }
    }

    /**
     * Writes fixed defaults for all four contact settings, then lets each entry with contact type
     * 1, 4, 6 or 7 overwrite its matching setting. Other types are ignored, and among duplicates
     * the last entry wins. Example: two entries of type 4 keep the phone, portal and bill-pay
     * defaults and store the second entry's email.
     */
    private void applyContactInfo(List<PatientModel.LincareContactInfo> lincareContactInfo) {
        preferences.setCustomerPhoneNumber("(800)555-0100");
        preferences.setCustomerSupportEmail("default_email_address");
        preferences.setPatientPortalUrl("https://portal.example/Patient-Home");
        preferences.setCustomerPayMyBillUrl("https://www.billerpayments" +
                ".com/app/cust/login.do?bsn=BUSINESS_ID");
        for (PatientModel.LincareContactInfo contactInfo : lincareContactInfo) {
            switch (contactInfo.contactTypeId) {
                case 1:
                    preferences.setCustomerPhoneNumber(contactInfo.contactDetail);
                    break;
                case 4:
                    preferences.setCustomerSupportEmail(contactInfo.contactDetail);
                    break;
                case 6:
                    preferences.setPatientPortalUrl(contactInfo.contactDetail);
                    break;
                case 7:
                    preferences.setCustomerPayMyBillUrl(contactInfo.contactDetail);
                    break;
            }
        }
    }
}
