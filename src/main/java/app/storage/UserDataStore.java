/*
 * Implements UserData over the private SharedPreferences file named "User Data". Every getter
 * opens the file and returns a fallback when its key is absent. Every setter writes one key
 * through a fresh editor and apply(), which updates memory at once and writes to disk in the
 * background. The last test date and result, the expected test and reminder dates and the
 * over-utilization flag use keys prefixed with the stored patient id, so they follow whichever id
 * was set last. The result and tab methods at the end are thin aliases over the test-submitted and
 * back-from-self-test flags.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.seltatia.mdinr.data.data_model.UserCredentials;
import com.seltatia.mdinr.settings.reminders_utils.Contact;

import app.inr.MeterModel;
import language.Language;

import org.joda.time.DateTime;

public class UserDataStore implements UserData {
    /**
     * Held for the object's lifetime and used to open the preferences file on every call.
     */
    private Context context;

    public UserDataStore(Context context) {
        this.context = context;
    }

    /**
     * Returns a new editor on each call, so each setter commits only its own change.
     */
    private SharedPreferences.Editor edit() {
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE).edit();
    }

    @Override
    public void saveString(String key, String value) {
        // Raw key chosen by the caller; getValue is the matching reader.
        edit().putString(key, value).apply();
    }

    @Override
    public Integer getOrganizationId() {
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE)
                .getInt("organization_id_key", DEFAULT_ORGANIZATION_ID);
    }

    @Override
    public void setOrganizationId(Integer organizationId) {
        // Unboxes the Integer, so a null argument throws NullPointerException before anything is
        // written.
        edit().putInt("organization_id_key", organizationId).apply();
    }

    @Override
    public String getLanguage() {
        // Defaults to the toString form of Language.ENGLISH when no language has been set.
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE)
                .getString("language_key", Language.ENGLISH.toString());
    }

    @Override
    public int getReminderDay() {
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE)
                .getInt("reminder_day_key", DEFAULT_REMINDER_DAY);
    }

    @Override
    public String getCustomerSupportEmail() {
        // Falls back to the same placeholder that setCustomerSupportEmail stores for blank input.
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE)
                .getString("customer_support_email_key",
                        "default_email_address");
    }

    @Override
    public boolean isSupplyOrderAllowed() {
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE)
                .getBoolean("supply_order_allowed_key", true);
    }

    @Override
    public void setFingerprintAskToEnable(boolean value) {
        edit().putBoolean("fingerprint_ask_to_enable_key", value).apply();
    }

    @Override
    public long getExpectedReminderDateLong() {
        // The key is the patient id followed by a fixed suffix. For example, patient 42 reads
        // "42Expected reminder date long", and with no id stored the prefix is -1. The result is 0
        // when the key is absent.
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE)
                .getLong(getPatientId() + "Expected reminder date long", 0);
    }

    @Override
    public void setFingerprintOrganizationId(int organizationId) {
        edit().putInt("fingerprint_organization_id_key", organizationId).apply();
    }

    @Override
    public boolean shouldSaveLoginPhoneNumber() {
        // True until setShouldSaveLoginPhoneNumber writes false.
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE)
                .getBoolean("should_save_login_phone_number", true);
    }

    @Override
    public String getCustomerPatientPortalUrl() {
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE)
                .getString("customer_patient_portal_url_key", "https://www.patient-portal.example/Patient-Home");
    }

    @Override
    public void setPairedMeterMacAddress(String pairedMeterMacAddress) {
        edit().putString("paired_meter_mac_address", pairedMeterMacAddress).apply();
    }

    @Override
    public void setShouldSaveLoginPhoneNumber(boolean shouldSaveLoginPhoneNumber) {
        edit().putBoolean("should_save_login_phone_number", shouldSaveLoginPhoneNumber).apply();
    }

    @Override
    public void setFingerprintEnabled(boolean value) {
        edit().putBoolean("fingerprint_enabled_key", value).apply();
    }

    @Override
    public void resetLastTestDay() {
        // -1 matches getLastTestDay's fallback, so after a reset the day reads as unset.
        edit().putInt("last_test_day", -1).apply();
    }

    @Override
    public int getReminderMinutes() {
        // -1 when no reminder minute was stored; setMinutes is the writer for this key.
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE)
                .getInt("reminder_minutes_key", -1);
    }

    @Override
    public void setLanguage(String language) {
        edit().putString("language_key", language).apply();
    }

    @Override
    public boolean isUserOnAutoFill() {
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE)
                .getBoolean("user_on_auto_fill_key", false);
    }

    @Override
    public MeterModel getInrMeter() {
        String meterStr = context.getSharedPreferences("User Data", Context.MODE_PRIVATE).getString("inr_meter_key", null);
        // Returns null when nothing is stored or after clearInrMeter. Otherwise MeterModel.valueOf
        // parses the text that setInrMeter wrote from toString, and it throws if that text is not
        // accepted.
        if (meterStr != null) {
            return MeterModel.valueOf(meterStr);
        }
        return null;
    }

    @Override
    public DateTime getLastTestDate() {
        // Parses the per-patient ISO 8601 string written by setLastTestDate. When the key is
        // missing, a fixed early timestamp is parsed instead, so the result is never null.
        // Malformed stored text makes DateTime.parse throw IllegalArgumentException.
        return DateTime.parse(context.getSharedPreferences("User Data",
                Context.MODE_PRIVATE).getString(getPatientId() + "Last test date",
                "1900-01-01T00:00:00Z"));
    }

    @Override
    public void setFirstLogin(boolean firstLogin) {
        // isFirstLogin reads this key and defaults to true.
        edit().putBoolean("first_login", firstLogin).apply();
    }

    @Override
    public void setUserAgreed(boolean value) {
        edit().putBoolean("is_user_agreed_key", value).apply();
    }

    @Override
    public void setExpectedTestDate(String testDate) {
        // Stores the caller's text unchecked under the per-patient key that getExpectedTestDate
        // parses.
        edit().putString(getPatientId() + "Expected test date", testDate).apply();
    }

    @Override
    public boolean isTutorialDialogShown() {
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE)
                .getBoolean("is_tutorial_dialog_shown_key", false);
    }

    @Override
    public void clearInrMeter() {
        // Removing the key, rather than storing a value, lets getInrMeter fall back to null.
        edit().remove("inr_meter_key").apply();
    }

    @Override
    public int getReminderHours() {
        // -1 when no reminder hour was stored.
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE)
                .getInt("reminder_hours_key", -1);
    }

    @Override
    public boolean shouldSetDefaultInrMeter() {
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE)
                .getBoolean("should_set_default_inr_meter_key", true);
    }

    @Override
    public void setContactAdded(boolean contactAdded) {
        edit().putBoolean("contact_added_key", contactAdded).apply();
    }

    @Override
    public void setBackFromSelfTest(boolean value) {
        edit().putBoolean("back_from_self_test", value).apply();
    }

    @Override
    public boolean isFingerprintAskToEnable() {
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE)
                .getBoolean("fingerprint_ask_to_enable_key", true);
    }

    @Override
    public boolean isBleAutoEnabled() {
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE).getBoolean("ble_auto_enabled_key", false);
    }

    @Override
    public boolean isFingerprintEnabled() {
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE)
                .getBoolean("fingerprint_enabled_key", false);
    }

    @Override
    public void setContact(String contact) {
        edit().putString("contact_key", contact).apply();
    }

    @Override
    public boolean isUserAgreed() {
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE).getBoolean("is_user_agreed_key", false);
    }

    @Override
    public String getValue(String key) {
        // Reads any string key from the same file, pairing with saveString.
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE).getString(key, "");
    }

    @Override
    public void setNextTestingInterval(Integer value) {
        // Unboxes the Integer; null throws NullPointerException.
        edit().putInt("next_testing_interval_key", value).apply();
    }

    @Override
    public Integer getPatientId() {
        // -1 when no patient is stored. Every per-patient key is built by concatenating this value
        // with a fixed suffix.
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE)
                .getInt("patient_id_key", -1);
    }

    @Override
    public void setMaxInrValue(String maxInrVal) {
        // Null or empty text stores 8. Otherwise Float.valueOf parses it, so "3.5" stores 3.5f,
        // and non-numeric text throws NumberFormatException before anything is written.
        Float maxVal = maxInrVal != null && !maxInrVal.isEmpty() ? Float.valueOf(maxInrVal) : 8;
        edit().putFloat("max_inr_value_key", maxVal).apply();
    }

    @Override
    public void setReminderState(boolean value) {
        edit().putBoolean("reminder_state_key", value).apply();
    }

    @Override
    public String getLastTestResult() {
        // Per patient; returns the literal "No results" when nothing is stored for the current
        // patient id.
        return context.getSharedPreferences("User Data",
                Context.MODE_PRIVATE).getString(getPatientId() + "Last test result",
                "No results");
    }

    @Override
    public String getLastBillableDate() {
        // Null when no billable date has been stored.
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE).getString("last_billable_date", null);
    }

    @Override
    public Boolean isContactAdded() {
        // Boxed Boolean, never null, because getBoolean yields a primitive with a false default.
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE)
                .getBoolean("contact_added_key", false);
    }

    @Override
    public String getCustomerPayMyBillUrl() {
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE)
                .getString("customer_pay_my_bill_url_key", "https://www.billing-portal.example/app/cust/login." +
                        "do?bsn=portal");
    }

    @Override
    public boolean isBackFromSelfTest() {
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE)
                .getBoolean("back_from_self_test", false);
    }

    @Override
    public String getUserHeaderForFingerprint() {
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE)
                .getString("user_header_for_fingerprint_key", "");
    }

    @Override
    public boolean isFirstLogin() {
        // True until setFirstLogin(false) is written.
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE)
                .getBoolean("first_login", true);
    }

    @Override
    public void setTestSubmitted(boolean testSubmitted) {
        edit().putBoolean("test_submitted", testSubmitted).apply();
    }

    @Override
    public void setCoagIndex(int index) {
        edit().putInt("coag_index", index).apply();
    }

    @Override
    public Boolean isReminderState() {
        // Boxed like isContactAdded and never null.
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE).getBoolean("reminder_state_key", false);
    }

    @Override
    public void setOverUtilization(boolean overUtilization) {
        // Per-patient key prefixed with the current patient id.
        edit().putBoolean(getPatientId() + "is_over_utilization_key", overUtilization).apply();
    }

    @Override
    public void setShouldSetDefaultInrMeter(boolean value) {
        edit().putBoolean("should_set_default_inr_meter_key", value).apply();
    }

    @Override
    public void setCustomerPhoneNumber(String customerPhoneNumber) {
        // Null or empty input stores the same fallback number that getCustomerPhoneNumber returns,
        // so this setter never stores a blank value.
        edit().putString("customer_phone_number_key", customerPhoneNumber == null || customerPhoneNumber.isEmpty() ? "(800)555-0100" :
                customerPhoneNumber).apply();
    }

    @Override
    public void setUserOnAutoFill(boolean value) {
        edit().putBoolean("user_on_auto_fill_key", value).apply();
    }

    @Override
    public void setLastLoginType(UserCredentials.LoginType loginType) {
        // Stores toString, which getLastLoginType feeds back to LoginType.valueOf; a null
        // loginType throws NullPointerException.
        edit().putString("Last login key", loginType.toString()).apply();
    }

    @Override
    public int getLastTestDay() {
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE)
                .getInt("last_test_day", -1);
    }

    @Override
    public String getMeterKey() {
        // The meter key is kept under the Bluetooth device key and is null when unset.
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE).getString("bluetooth_device_key", null);
    }

    @Override
    public void clearHeader() {
        // Removes the key so getHeader falls back to its default.
        edit().remove("Header key").apply();
    }

    @Override
    public void setShouldSaveLoginPatientId(boolean shouldSaveLoginPatientId) {
        edit().putBoolean("should_save_login_patient_id", shouldSaveLoginPatientId).apply();
    }

    @Override
    public void setMeterKey(String key) {
        edit().putString("bluetooth_device_key", key).apply();
    }

    @Override
    public void resetFirstHistorySelection() {
        // Writes false, so isFirstHistorySelection then returns false instead of its default true.
        edit().putBoolean("First history selection", false).apply();
    }

    @Override
    public DateTime getExpectedTestDate() {
        // Uses the same scheme as getLastTestDate: a per-patient key, a fixed early fallback, and
        // an exception for text DateTime.parse rejects. Such text can be stored because
        // setExpectedTestDate accepts raw strings.
        return DateTime.parse(context.getSharedPreferences("User Data",
                Context.MODE_PRIVATE).getString(getPatientId() + "Expected test date",
                "1900-01-01T00:00:00Z"));
    }

    @Override
    public void setLastBillableDate(String value) {
        edit().putString("last_billable_date", value).apply();
    }

    @Override
    public void setHeader(String header) {
        edit().putString("Header key", header).apply();
    }

    @Override
    public String getHeader() {
        // Returns an empty string when no header is stored or after clearHeader.
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE).getString("Header key", "");
    }

    @Override
    public void setUuid(String uuid) {
        edit().putString("UUID_KEY", uuid).apply();
    }

    @Override
    public void setMinInrValue(String minInrValue) {
        // Null or empty text stores 0. Otherwise the text is parsed as in setMaxInrValue, and
        // non-numeric text throws NumberFormatException.
        Float minVal = minInrValue != null && !minInrValue.isEmpty() ? Float.valueOf(minInrValue) : 0;
        edit().putFloat("min_inr_value_key", minVal).apply();
    }

    @Override
    public void setUserHeaderForFingerprint(String value) {
        edit().putString("user_header_for_fingerprint_key", value).apply();
    }

    @Override
    public void setCustomerPayMyBillUrl(String value) {
        edit().putString("customer_pay_my_bill_url_key", value).apply();
    }

    @Override
    public int getCoagIndex() {
        // DEFAULT_COAG_INDEX when unset.
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE).getInt("coag_index", DEFAULT_COAG_INDEX);
    }

    @Override
    public void setCustomerSupportEmail(String customerSupportEmail) {
        // Blank input is replaced by the getter's placeholder.
        edit().putString("customer_support_email_key",
                customerSupportEmail == null || customerSupportEmail.isEmpty() ? "default_email_address" :
                customerSupportEmail).apply();
    }

    @Override
    public boolean isFirstAppUse() {
        // True until setFirstAppUse(false) is written.
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE)
                .getBoolean("first_app_use_key", true);
    }

    @Override
    public void setNeedToPlayTutorial(boolean value) {
        edit().putBoolean("need_to_play_tutorial_key", value).apply();
    }

    @Override
    public Boolean isAutoCameraScan() {
        // Defaults to true; isAutoSaveEnabled reads this same key.
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE)
                .getBoolean("auto_camera_scan_key", true);
    }

    @Override
    public void setInrMeter(MeterModel inrMeter) {
        // A null inrMeter throws NullPointerException on toString. The stored text is what
        // getInrMeter later passes to MeterModel.valueOf.
        edit().putString("inr_meter_key", inrMeter.toString()).apply();
    }

    @Override
    public String getOrganizationName() {
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE).getString("organization_name_key", "app");
    }

    @Override
    public Contact getContact() {
        try {
            // Gson maps the stored JSON onto Contact. With nothing stored, the "{}" fallback
            // yields a Contact whose fields keep their defaults.
            return new Gson().fromJson(context.getSharedPreferences("User Data", Context.MODE_PRIVATE)
                    .getString("contact_key", "{}"), Contact.class);
        } catch (JsonSyntaxException e) {
            // setContact stores any string, so malformed JSON can be present; it is reported as
            // null instead of propagating.
            return null;
        }
    }

    @Override
    public Integer getNextTestingInterval() {
        // DEFAULT_TESTING_INTERVAL when unset.
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE).getInt("next_testing_interval_key", DEFAULT_TESTING_INTERVAL);
    }

    @Override
    public int getFingerprintOrganizationId() {
        // -1 when no fingerprint organization was stored.
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE)
                .getInt("fingerprint_organization_id_key", -1);
    }

    @Override
    public boolean shouldSaveLoginPatientId() {
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE)
                .getBoolean("should_save_login_patient_id", true);
    }

    @Override
    public void setLastTestResult(String value) {
        // The key carries the current patient id, so one patient's result does not overwrite
        // another's.
        edit().putString(getPatientId() + "Last test result", value).apply();
    }

    @Override
    public void setLastTestDate(DateTime lastTestDate) {
        // Stores DateTime.toString in ISO 8601 form, which getLastTestDate parses back.
        edit().putString(getPatientId() + "Last test date", lastTestDate.toString()).apply();
    }

    @Override
    public void setPatientPortalUrl(String value) {
        edit().putString("customer_patient_portal_url_key", value).apply();
    }

    @Override
    public void setReminderHours(int value) {
        edit().putInt("reminder_hours_key", value).apply();
    }

    @Override
    public boolean isFirstHistorySelection() {
        // True until resetFirstHistorySelection writes false.
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE).getBoolean("First history selection", true);
    }

    @Override
    public void setBleAutoEnabled(boolean value) {
        edit().putBoolean("ble_auto_enabled_key", value).apply();
    }

    @Override
    public String getPairedMeterMacAddress() {
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE).getString("paired_meter_mac_address", null);
    }

    @Override
    public void setAutoCameraScan(boolean value) {
        edit().putBoolean("auto_camera_scan_key", value).apply();
    }

    @Override
    public void setExpectedReminderDateLong(long expectedReminderDateLong) {
        // Writes the same per-patient key that getExpectedReminderDateLong reads.
        edit().putLong(getPatientId() + "Expected reminder date long",
                expectedReminderDateLong).apply();
    }

    @Override
    public boolean isTestSubmitted() {
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE)
                .getBoolean("test_submitted", false);
    }

    @Override
    public void setMinutes(int value) {
        // Writes the key read by getReminderMinutes.
        edit().putInt("reminder_minutes_key", value).apply();
    }

    @Override
    public boolean isNeedToPlayTutorial() {
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE)
                .getBoolean("need_to_play_tutorial_key", false);
    }

    @Override
    public String getCustomerPhoneNumber() {
        // Same fallback number that setCustomerPhoneNumber stores for blank input.
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE).getString("customer_phone_number_key", "(800)555-0100");
    }

    @Override
    public void setReminderDay(int value) {
        edit().putInt("reminder_day_key", value).apply();
    }

    @Override
    public void setLastTestDay(int value) {
        edit().putInt("last_test_day", value).apply();
    }

    @Override
    public void setOrganizationName(String organizationName) {
        edit().putString("organization_name_key", organizationName).apply();
    }

    @Override
    public String getUuid() {
        // A fixed identifier is returned until setUuid stores one.
        return context.getSharedPreferences("User Data", Context.MODE_PRIVATE)
                .getString("UUID_KEY", "98E5CA2D-46DC-4CC7-9ACD-0438D2824D3E");
    }

    @Override
    public void setPatientId(Integer patientId) {
        // Changing the id switches every per-patient getter to another set of keys; values stored
        // under the old id stay in the file.
        edit().putInt("patient_id_key", patientId).apply();
    }

    @Override
    public void setTutorialDialogShown(boolean tutorialDialogShown) {
        edit().putBoolean("is_tutorial_dialog_shown_key", tutorialDialogShown).apply();
    }

    @Override
    public void setSupplyOrderAllowed(boolean value) {
        edit().putBoolean("supply_order_allowed_key", value).apply();
    }

    @Override
    public UserCredentials.LoginType getLastLoginType() {
        // Throws IllegalArgumentException if the stored text is not a LoginType constant name.
        return UserCredentials.LoginType.valueOf(context.getSharedPreferences("User Data", Context.MODE_PRIVATE)
                .getString("Last login key", DEFAULT_LOGIN_TYPE.toString()));
    }

    @Override
    public void setFirstAppUse(boolean value) {
        edit().putBoolean("first_app_use_key", value).apply();
    }

    @Override
    public DateTime getNow() {
        // Start of the current day in the JVM default time zone, computed fresh on each call
        // rather than stored.
        return DateTime.now().withTimeAtStartOfDay();
    }

    @Override
    public boolean isAutoSaveEnabled() {
        // Alias over the auto-camera-scan key, auto-unboxing its Boolean.
        return isAutoCameraScan();
    }

    @Override
    public boolean isRegistered() {
        // Alias that is true exactly when the fingerprint-enabled flag is stored as true.
        return isFingerprintEnabled();
    }

    @Override
    public void setResultSubmitted(boolean value) {
        // Writes test_submitted, shared with setTestSubmitted and setGapInHistoryPending.
        setTestSubmitted(value);
    }

    @Override
    public boolean isGapInHistoryPending() {
        // Reads test_submitted, so it becomes true after setResultSubmitted(true).
        return isTestSubmitted();
    }

    @Override
    public void setGapInHistoryPending(boolean value) {
        // Passing false also clears isTestSubmitted, since the same key is written.
        setTestSubmitted(value);
    }

    @Override
    public void setResultDone(boolean value) {
        // Writes back_from_self_test, shared with setBackFromSelfTest and setOpenFirstTab.
        setBackFromSelfTest(value);
    }

    @Override
    public boolean shouldOpenFirstTab() {
        // Reads back_from_self_test, so setResultDone(true) makes this true.
        return isBackFromSelfTest();
    }

    @Override
    public void setOpenFirstTab(boolean value) {
        // Passing false also resets isBackFromSelfTest, as the same key is written.
        setBackFromSelfTest(value);
    }
}
