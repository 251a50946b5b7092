package patient;

import android.util.Log;

import app.api.ApiClient;
import app.api.LoginHeaders;
import app.inr.MessageStore;
import app.storage.UserData;

import base.BasePresenter;

import com.seltatia.mdinr.data.data_model.MessageContainerModel;
import com.seltatia.mdinr.data.data_model.PatientModel;
import com.seltatia.mdinr.data.data_model.RequestHeader;
import com.seltatia.mdinr.data.data_model.UserCredentials;
import com.seltatia.mdinr.mdInrApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.joda.time.DateTime;

import t9.f_2;
import t9.j_2;
import t9.k_2;

import xb.o_2;

public class PatientPresenter extends BasePresenter implements PatientContract {
    private static final UserData preferences = mdInrApplication.getSettings();
    private static final MessageStore messageStore = MessageStore.getInstance();
    private static final String logTag = PatientPresenter.class.getSimpleName();
    private w9.a_2 subscriptions = new w9.a_2();
    private ma.b_2<Integer> unreadCount = ma.b_2.w();

    @Override
    public void stopObserving() {
        super.stopObserving();
        subscriptions.l();
    }

    @Override
    public void setRememberCredentials(boolean value) {
        preferences.setUserAgreed(value);
    }

    @Override
    public boolean isRememberCredentials() {
        return preferences.isRememberCredentials();
    }

    @Override
    public boolean isBiometricEnabled() {
        return preferences.isFingerprintEnabled();
    }

    @Override
    public boolean isPinEnabled() {
        return preferences.isUserAgreed();
    }

    @Override
    public int getRefreshInterval() {
        return preferences.getOrganizationId();
    }

    @Override
    public UserCredentials.LoginType getLoginType() {
        return preferences.getLastLoginType();
    }

    @Override
    public String getLoginTypeLabel(UserCredentials.LoginType type) {
        return preferences.getValue(type.toString());
    }

    @Override
    public RequestHeader getRequestHeader() {
        return LoginHeaders.parseRequestHeader(preferences.getUserHeaderForFingerprint());
    }

    @Override
    public void loadMustReadMessages(String token) {
        // Each call fetches one page. The method calls itself for the next page, so one call can
        // run several requests in turn.
        ApiClient.fetchMessages("MustRead", token).a(new k_2<o_2<MessageContainerModel>>() {
            @Override
            public void b(w9.b_2 d) {
                // Every request subscription is kept in subscriptions, which stopObserving acts
                // on.
                subscriptions.c(d);
            }

            @Override
            public void a(o_2<MessageContainerModel> response) {
                // A status other than 200, or a null body, passes 0 to unreadCount. So does an
                // error.
                if (response.b() == 200 && response.a() != null) {
                    MessageContainerModel model = response.a();
                    // Stored results are replaced only when the store is empty. Otherwise every
                    // page is appended, including a first page fetched while older results remain.
                    if (messageStore.getSearchResults().isEmpty()) {
                        messageStore.setSearchResults(model.messages);
                    } else {
                        messageStore.appendSearchResults(model.messages);
                    }
                    // The total is passed to unreadCount only on the last page, so subscribers see
                    // one value per finished chain.
                    if (model.isLastPage) {
                        unreadCount.d(model.totalMessages);
                    } else {
                        // Fetch the next page
                        loadMustReadMessages(model.continuationToken);
                    }
                } else {
                    unreadCount.d(0);
                }
            }

            @Override
            public void onError(Throwable e) {
                unreadCount.d(0);
            }
        });
    }

    @Override
    public j_2<Integer> login(UserCredentials credential) {
        Log.d(logTag, "login, type:" + credential.getLoginType());
        // The authorization header is saved before the request, whether or not the login then
        // succeeds.
        preferences.setHeader(LoginHeaders.buildAuthorization(credential));
        // The value returned comes from o_2::b on the response. That is the same value
        // applyPatientData compares with 200.
        return ApiClient.fetchPatients()
                .b(subscriptions::c)
                .c(response -> applyPatientData(credential, response))
                .d(o_2::b);
    }

    @Override
    public void setNotificationsEnabled(boolean needToPlayTutorial) {
        preferences.setNeedToPlayTutorial(needToPlayTutorial);
    }

    @Override
    public int getOrganizationId() {
        return preferences.getFingerprintOrganizationId();
    }

    @Override
    public boolean isSessionValid() {
        return preferences.isNeedToPlayTutorial();
    }

    @Override
    public f_2<Integer> getUnreadCount() {
        return unreadCount;
    }

    @Override
    public void setBiometricEnabled(boolean tutorialDialogShown) {
        preferences.setTutorialDialogShown(tutorialDialogShown);
    }

    /**
     * Writes nothing unless the status is 200. On 200, only the first patient is used, so an empty
     * list throws on get(0).
     */
    private void applyPatientData(UserCredentials credential, o_2 response) {
        int unreadCount = 0;
        if (response.b() == 200) {
            ArrayList<PatientModel> patients = (ArrayList<PatientModel>) response.a();
            PatientModel patient = patients.get(0);
            mdInrApplication.setStoredString(patient.managingOrganization.organizationNickName);
            preferences.setOrganizationId(patient.managingOrganization.organizationId);
            preferences.setPatientId(patients.get(0).patientId);
            preferences.setExpectedTestDate(patient.nextTestDueDateUtc);
            if (patient.lastBillableTestDateUtc == null) {
                // A missing last billable date becomes the current time as an ISO string. It is
                // written back into the model too.
                patient.lastBillableTestDateUtc = DateTime.now().toString();
            }
            preferences.setLastBillableDate(patient.lastBillableTestDateUtc);
            // valueOf throws IllegalArgumentException when the login type string is not a
            // LoginType constant name.
            preferences.setLastLoginType(UserCredentials.LoginType.valueOf(credential.getLoginType()));
            String key = Objects.equals(credential.getLoginType(), UserCredentials.LoginType.patientId.toString()) ? credential.getLoginType() : credential.getLoginType();
            // The login is kept only if the matching save setting is on. Otherwise the stored
            // login is cleared to an empty string.
            String value = Objects.equals(credential.getLoginType(), UserCredentials.LoginType.patientId.toString()) ? (preferences.shouldSaveLoginPatientId() ? credential.getLogin() : "") :
                    (preferences.shouldSaveLoginPhoneNumber() ? credential.getLogin() : "");
            preferences.saveString(key, value);
            preferences.setMinInrValue(patient.validInrRange.minimumInrValue);
            preferences.setMaxInrValue(patient.validInrRange.maximumInrValue);
            preferences.setNextTestingInterval(patient.testingIntervalDays);
            preferences.setUserOnAutoFill(patient.isAutoFillSupplies);
            preferences.setSupplyOrderAllowed(patient.isSupplyOrderingAllowed);
            applyContactInfo(patient.managingOrganization.lincareContactInfo);
            // Only the first successful login sets this id. While it holds a value other than -1,
            // later logins leave it unchanged.
            if (preferences.getFingerprintOrganizationId() == -1) {
                preferences.setFingerprintOrganizationId(patient.managingOrganization.organizationId);
            }
            // With no mailbox the unread count stored is 0.
            if (patient.mailbox != null) {
                unreadCount = patient.mailbox.totalMessages;
            }
            messageStore.setUnreadCount(unreadCount);
        }
    }

    private void applyContactInfo(List<PatientModel.LincareContactInfo> lincareContactInfo) {
        // Defaults are written first, so any contact type absent from the list keeps its default
        // on every login.
        preferences.setCustomerPhoneNumber("(800)555-0100");
        preferences.setCustomerSupportEmail("default_email_address");
        preferences.setPatientPortalUrl("https://portal.example/Patient-Home");
        preferences.setCustomerPatientPortalUrl("https://www.billerpayments" +
                ".com/app/cust/login.do?bsn=BUSINESS_ID");
        // Ids other than 1, 4, 6 and 7 are ignored. When a type repeats, the last entry wins.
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
                    preferences.setCustomerPatientPortalUrl(contactInfo.contactDetail);
                    break;
            }
        }
    }
}
