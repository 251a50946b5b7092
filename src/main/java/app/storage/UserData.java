/*
 * Declares the contract for reading and writing the signed-in user's settings, flags and last-test
 * data, with the fallback values a reader gets when nothing is stored. UserDataStore backs each
 * call with one SharedPreferences key. Several members are aliases: setResultSubmitted,
 * setGapInHistoryPending and isGapInHistoryPending share one flag with the test-submitted pair,
 * while setResultDone, setOpenFirstTab and shouldOpenFirstTab share one with the
 * back-from-self-test pair. Per-patient values depend on the patient id set beforehand.
 */
package app.storage;

import com.seltatia.mdinr.data.data_model.UserCredentials;
import com.seltatia.mdinr.settings.reminders_utils.Contact;

import app.inr.MeterModel;

import org.joda.time.DateTime;

public interface UserData {
    /**
     * Interface fields are implicitly public static final; UserDataStore returns this from
     * getOrganizationId when no id is stored.
     */
    Integer DEFAULT_ORGANIZATION_ID = 0;
    Integer DEFAULT_REMINDER_DAY = 1;
    /**
     * Number of days getNextTestingInterval returns when nothing is stored.
     */
    Integer DEFAULT_TESTING_INTERVAL = 7;
    /**
     * Fallback for getLastLoginType; its toString form is fed to LoginType.valueOf.
     */
    UserCredentials.LoginType DEFAULT_LOGIN_TYPE = UserCredentials.LoginType.phoneNumber;
    /**
     * Aliases the organization default, so both constants hold the same value.
     */
    Integer DEFAULT_ID = DEFAULT_ORGANIZATION_ID;
    /**
     * Returned by getCoagIndex when no index has been stored.
     */
    Integer DEFAULT_COAG_INDEX = 16;

    /**
     * Writes under any caller-chosen key in the same store; getValue reads it back.
     */
    void saveString(String key, String value);
    Integer getOrganizationId();
    void setOrganizationId(Integer organizationId);

    String getLanguage();
    int getReminderDay();

    String getCustomerSupportEmail();
    boolean isSupplyOrderAllowed();

    void setFingerprintAskToEnable(boolean fingerprintAskToEnable);
    long getExpectedReminderDateLong();

    void setFingerprintOrganizationId(int organizationId);
    boolean shouldSaveLoginPhoneNumber();

    String getCustomerPatientPortalUrl();

    void setPairedMeterMacAddress(String pairedMeterMacAddress);
    void setShouldSaveLoginPhoneNumber(boolean shouldSaveLoginPhoneNumber);

    void setFingerprintEnabled(boolean fingerprintEnabled);
    /**
     * Stores -1, the same value getLastTestDay returns when unset, so a reset day reads exactly
     * like one never recorded.
     */
    void resetLastTestDay();

    int getReminderMinutes();
    void setLanguage(String language);

    boolean isUserOnAutoFill();
    MeterModel getInrMeter();

    /**
     * Per patient and parsed from stored text, so stored text that DateTime.parse rejects makes
     * this throw.
     */
    DateTime getLastTestDate();

    void setFirstLogin(boolean firstLogin);
    void setUserAgreed(boolean isUserAgreed);

    /**
     * Stored as given; getExpectedTestDate later parses it with DateTime.parse, so the text must
     * be in a form that parser accepts.
     */
    void setExpectedTestDate(String expectedTestDate);
    boolean isTutorialDialogShown();

    /**
     * After this, getInrMeter returns null until setInrMeter is called again.
     */
    void clearInrMeter();

    int getReminderHours();

    boolean shouldSetDefaultInrMeter();

    void setContactAdded(boolean contactAdded);
    void setBackFromSelfTest(boolean backFromSelfTest);

    boolean isFingerprintAskToEnable();
    boolean isBleAutoEnabled();

    boolean isFingerprintEnabled();
    void setContact(String contact);

    boolean isUserAgreed();
    String getValue(String key);

    void setNextTestingInterval(Integer intervalDays);

    /**
     * In UserDataStore this is -1 when unset. It prefixes the keys of per-patient values such as
     * the last test date and result, so setPatientId must come first.
     */
    Integer getPatientId();
    void setMaxInrValue(String maxInrValue);

    void setReminderState(boolean reminderState);
    String getLastTestResult();

    String getLastBillableDate();
    /**
     * Boxed, but UserDataStore never returns null because the underlying read has a primitive
     * default.
     */
    Boolean isContactAdded();

    String getCustomerPayMyBillUrl();

    boolean isBackFromSelfTest();
    String getUserHeaderForFingerprint();

    boolean isFirstLogin();
    void setTestSubmitted(boolean testSubmitted);

    void setCoagIndex(int coagIndex);

    Boolean isReminderState();
    void setOverUtilization(boolean overUtilization);

    void setShouldSetDefaultInrMeter(boolean shouldSetDefaultInrMeter);
    void setCustomerPhoneNumber(String phone);

    void setUserOnAutoFill(boolean userOnAutoFill);
    void setLastLoginType(UserCredentials.LoginType loginType);

    int getLastTestDay();
    String getMeterKey();

    void clearHeader();
    void setShouldSaveLoginPatientId(boolean shouldSaveLoginPatientId);

    void setMeterKey(String key);
    void resetFirstHistorySelection();

    DateTime getExpectedTestDate();
    void setLastBillableDate(String lastBillableDate);

    void setHeader(String header);
    String getHeader();

    void setUuid(String uuid);
    void setMinInrValue(String minInrValue);

    void setUserHeaderForFingerprint(String encryptedUserHeaderForFingerprint);
    void setCustomerPayMyBillUrl(String customerPayMyBillUrl);

    int getCoagIndex();
    void setCustomerSupportEmail(String customerSupportEmail);

    boolean isFirstAppUse();
    void setNeedToPlayTutorial(boolean needToPlayTutorial);

    Boolean isAutoCameraScan();
    void setInrMeter(MeterModel inrMeter);

    String getOrganizationName();
    Contact getContact();

    Integer getNextTestingInterval();
    int getFingerprintOrganizationId();

    boolean shouldSaveLoginPatientId();
    void setLastTestResult(String lastTestResult);

    void setLastTestDate(DateTime lastTestDate);

    void setPatientPortalUrl(String patientPortalUrl);

    void setReminderHours(int reminderHours);
    boolean isFirstHistorySelection();

    void setBleAutoEnabled(boolean isBleAutoEnabled);
    String getPairedMeterMacAddress();

    void setAutoCameraScan(boolean isAutoCameraScan);

    void setExpectedReminderDateLong(long expectedReminderDateLong);
    boolean isTestSubmitted();

    /**
     * Writes the value that getReminderMinutes reads.
     */
    void setMinutes(int minutes);
    boolean isNeedToPlayTutorial();

    String getCustomerPhoneNumber();

    void setReminderDay(int reminderDay);
    void setLastTestDay(int testDay);

    void setOrganizationName(String organizationName);
    String getUuid();

    void setPatientId(Integer patientId);
    void setTutorialDialogShown(boolean tutorialDialogShown);

    void setSupplyOrderAllowed(boolean supplyOrderAllowed);
    UserCredentials.LoginType getLastLoginType();

    void setFirstAppUse(boolean firstAppUse);

    /**
     * Today at 00:00; a scanned test date before it is too old.
     */
    DateTime getNow();

    /**
     * The camera auto-scan setting, which the result form starts with.
     */
    boolean isAutoSaveEnabled();

    /**
     * True while fingerprint sign-in is set up.
     */
    boolean isRegistered();

    /**
     * Set when a result has been sent; the self-test tab then checks the history for a gap.
     */
    void setResultSubmitted(boolean resultSubmitted);
    /**
     * Reads the same flag that setResultSubmitted and setGapInHistoryPending write.
     */
    boolean isGapInHistoryPending();
    void setGapInHistoryPending(boolean gapInHistoryPending);

    /**
     * Set when the result screen is done; the home screen then opens its first tab once.
     */
    void setResultDone(boolean resultDone);
    /**
     * True after setResultDone(true) or setOpenFirstTab(true), since both write the flag read
     * here.
     */
    boolean shouldOpenFirstTab();
    void setOpenFirstTab(boolean openFirstTab);
}
