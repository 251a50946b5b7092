/*
 * Runs the settings screen for reminders, meter pairing, the meter key, language, fingerprint,
 * camera auto scan and log export, as a passive view. Each user action (clicks, switches, day
 * spinner, time picker, picked contact, typed key, language choice, resume, permission results) is
 * pushed into a PublishSubject, and subscribers get these streams through the observe methods. The
 * screen is changed from outside through setters that route by view id, such as
 * updateSettingField, setViewVisible and setSwitchChecked. onCreate and onLanguageChanged both
 * inflate the layout, bind the views and build the key dialog, so every view field depends on one
 * of them running first. Permission request codes 94, 96 and 100 tie each permission check to the
 * event that onRequestPermissionsResult replays after a grant.
 */
package com.seltatia.mdinr.settings;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;

import app.navigation.Screen;
import app.storage.UserData;
import app.ui.base.BaseLanguageActivity;
import app.util.DialogUtils;
import app.util.InstanceHolder;
import app.util.IntentUtils;
import app.util.PermissionUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.bluetooth_tutorial.BluetoothTutorialActivity;
import com.seltatia.mdinr.mdInrApplication;
import com.seltatia.mdinr.settings.reminders_utils.Contact;
import com.seltatia.mdinr.settings.reminders_utils.NotificationScheduler;
import com.seltatia.mdinr.views.SilentSpinner;

import app.bluetooth.BluetoothError;
import events.ReminderTime;
import io.reactivex.Observable;
import language.Language;
import app.mvp.BasePresenter;
import component.MeterConnection;
import app.home.HomeTab;
import io.reactivex.subjects.PublishSubject;

/**
 * Settings screen contains user notification and meter settings
 */
public class SettingsActivity extends BaseLanguageActivity<SettingsContract.SettingsViewNavigator> implements SettingsContract {

    /**
     * Each of these is handed out by one observe method below.
     */
    private PublishSubject<Boolean> fingerprintSubject = PublishSubject.create();
    private PublishSubject<Boolean> bluetoothSubject = PublishSubject.create();
    private PublishSubject<Boolean> cameraSubject = PublishSubject.create();
    private PublishSubject<Boolean> reminderSubject = PublishSubject.create();
    private PublishSubject<Language> languageSubject = PublishSubject.create();
    private PublishSubject<Integer> clickSubject = PublishSubject.create();
    private PublishSubject<ReminderTime> timeSubject = PublishSubject.create();

    /**
     * spinnerSubject carries the picked day position and contactSubject a picked contact.
     * resumeSubject fires on every onResume. scanSubject fires from the pair dialog's scan button
     * and again after a granted camera request (code 100). bluetoothOnSubject fires only from the
     * yes button of the turn-on dialog.
     */
    private PublishSubject<Integer> spinnerSubject = PublishSubject.create();
    private PublishSubject<Contact> contactSubject = PublishSubject.create();
    private PublishSubject<InstanceHolder> resumeSubject = PublishSubject.create();
    private PublishSubject<String> keyTextSubject = PublishSubject.create();
    private PublishSubject<InstanceHolder> scanSubject = PublishSubject.create();
    private PublishSubject<InstanceHolder> bluetoothOnSubject = PublishSubject.create();

    /**
     * Read once when the activity is constructed. onSpinnerItemSelected writes the reminder day
     * here itself, before any subscriber sees the change.
     */
    private UserData preferences = mdInrApplication.getUserData();
    // false while the language radio buttons are checked programmatically, so no confirmation is shown
    private boolean confirmLanguageSwitch = true;

    @Override
    public void onLanguageChanged(Language language) {
        super.onLanguageChanged(language);
        int text;
        // Replacing the content view throws away any text, visibility or checked state set on the
        // old views. The emission at the end of this method is the only signal to restore them.
        setContentView(R.layout.settings_screen_layout);
        ButterKnife.bind(this);
        // Same mapping as in onCreate. For example, HISTORY gives R.string.history, and any
        // constant not listed falls to R.string.back.
        switch (homeTab) {
            case SELF_TEST:
                text = R.string.self_test;
                break;
            case HISTORY:
                text = R.string.history;
                break;
            case MESSAGE:
                text = R.string.message;
                break;
            case MORE:
                text = R.string.more;
                break;
            default:
                text = R.string.back;
                break;
        }
        String screenTitle = getString(text);
        tvLeftButton.setText(String.format(getString(R.string.back_with_arrow_placeholder), screenTitle));
        setupDaysSpinner();
        // Builds a new EditText and AlertDialog and replaces the old ones in keyEditText and
        // bluetoothKeyDialog.
        setupKeyDialog();
        // Emitted only after the views and dialog are rebuilt, so subscribers never write to views
        // from the old layout.
        languageRestoreSubject.onNext(language);
    }

    /**
     * The adapter lists R.array.days_of_week in order, so a spinner position is an index into that
     * array. That index is what onSpinnerItemSelected stores and emits, and what setReminderDay
     * selects.
     */
    private void setupDaysSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.item_spinner,
                getResources().getStringArray(R.array.days_of_week));
        adapter.setDropDownViewResource(R.layout.item_spinner);
        mDaysSpinner.setAdapter(adapter);
    }

    /**
     * Positive button of the turn-on Bluetooth dialog. Shaped as a DialogInterface.OnClickListener
     * so it can be passed as a method reference.
     */
    private void onTurnOnBluetoothYes(DialogInterface dialog, int which) {
        bluetoothOnSubject.onNext(InstanceHolder.instance);
        dialog.dismiss();
    }

    /**
     * Shared no-op close action for negative buttons, matching the OnClickListener signature.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Runs from the dialog's show listener, because an AlertDialog has its buttons only once it is
     * shown. The positive button takes the main button colour and the negative one the bad-result
     * colour.
     */
    private void styleDialogButtons(AlertDialog dialog, DialogInterface shownDialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                ContextCompat.getColor(this, R.color.colorMainButtonBackground)
        );
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                ContextCompat.getColor(this, R.color.colorHistoryBadResultText)
        );
    }

    /**
     * The bound fields below are filled by ButterKnife.bind in onCreate and again in
     * onLanguageChanged. They are null before the first bind.
     */
    @BindView(R.id.notify_cancel)
    View mCancelContactView;
    @BindView(R.id.notify_pick_contact)
    TextView mNotifyPickContact;
    @BindView(R.id.tv_every) TextView everyTextView;

    @BindView(R.id.select_time)
    TextView selectTimeTextView;

    @BindView(R.id.bluetooth_pair_meter)
    TextView mPairMeterTextView;
    @BindView(R.id.bluetooth_cancel_pair)
    View mCancelPairView;

    @BindView(R.id.cancel_meter)
    View mCancelMeterView;

    @BindView(R.id.sw_camera_auto_scan)
    SwitchCompat cameraAutoScanSwitch;
    @BindView(R.id.tv_left_button)
    TextView tvLeftButton;

    @BindView(R.id.general_container)
    View generalContainer;

    @BindView(R.id.general_title)
    TextView generalTitle;

    @BindView(R.id.divider_6)
    View dividerGeneral;

    /**
     * groupBleAuto and groupFingerprint each decide, together with the other's current visibility,
     * whether the general section is shown. See setViewVisible and setFingerprintVisible.
     */
    @BindView(R.id.group_ble_auto)
    Group groupBleAuto;

    @BindView(R.id.english_button)
    RadioButton mSelectEnglishButton;
    @BindView(R.id.spanish_button)
    RadioButton mSelectSpanishButton;
    @BindView(R.id.send_logcat_button)
    Button mSendLogcatButton;
    @BindView(R.id.save_logcat_button)
    Button mSaveLogcatButton;
    @BindView(R.id.group_logcat_buttons)
    Group groupLogcat;
    @BindView(R.id.group_camera_auto_scan)
    Group groupCameraAutoScan;
    @BindView(R.id.group_fingerprint)
    Group groupFingerprint;
    @BindView(R.id.select_meter)
    TextView mSelectMeterTextView;
    @BindView(R.id.sp_days)
    SilentSpinner mDaysSpinner;
    @BindView(R.id.bluetooth_pair_progress)
    ProgressBar mPairProcessProgressBar;
    @BindView(R.id.sw_bluetooth)
    SwitchCompat bluetoothSwitch;
    @BindView(R.id.sw_fingerprint)
    SwitchCompat fingerprintSwitch;
    @BindView(R.id.sw_reminder)
    SwitchCompat reminderSwitch;
    /**
     * Both are created in setupKeyDialog and replaced on every language change. showKeyDialog and
     * onEnterClicked use them, so setupKeyDialog must have run before either is called.
     */
    EditText keyEditText;
    AlertDialog bluetoothKeyDialog;
    /**
     * Stays SELF_TEST when the launching intent has no home tab extra.
     */
    private HomeTab homeTab = HomeTab.SELF_TEST;

    /**
     * Stores the tab under the same key that onCreate reads from getIntent(), so the bundle must
     * end up in the launching intent's extras. HomeTab goes in as a Serializable.
     */
    public static Bundle createArguments(HomeTab homeTab) {
        Bundle result = new Bundle();
        result.putSerializable("intent_key_home_tab_opened_from", homeTab);
        return result;
    }

    /**
     * Emits the text exactly as the filters left it. The positive button that calls this is
     * enabled only at 32 characters, so the emitted key is always 32 upper-case characters long.
     */
    private void saveKey(DialogInterface dialog, int which) {
        keyTextSubject.onNext(keyEditText.getText().toString());
    }

    private static void dismissKeyDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Passed as the action of the permission denied dialog, which sends the user to this app's
     * system settings page.
     */
    private void openAppSettings(DialogInterface dialogInterface, int i) {
        PermissionUtils.openAppSettings(this);
    }

    /**
     * Scan button of the pair dialog. It emits the scan request first and then closes the dialog.
     */
    private void onScanClicked(AlertDialog dialog, View v) {
        scanSubject.onNext(InstanceHolder.instance);
        dialog.dismiss();
    }

    /**
     * Enter button of the pair dialog. It opens the key dialog built in setupKeyDialog and closes
     * the chooser.
     */
    private void onEnterClicked(AlertDialog dialog, View v) {
        bluetoothKeyDialog.show();
        dialog.dismiss();
    }

    /**
     * Tutorial button. It closes the dialog before starting BluetoothTutorialActivity, so the
     * dialog is not left open behind it.
     */
    private void onTutorialClicked(AlertDialog dialog, View v) {
        dialog.dismiss();
        startActivity(new Intent(this, BluetoothTutorialActivity.class));
    }

    private static void dismissPairDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private static void dismissCancelDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Builds the meter key prompt. LengthFilter(32) rejects input past 32 characters and AllCaps
     * turns letters to upper case, both for typing and for setText. The positive button is enabled
     * only at exactly 32 characters. For example, 31 characters leave it disabled, the 32nd
     * enables it, and a 33rd character is dropped by the filter.
     */
    public void setupKeyDialog() {
        keyEditText = new EditText(this);
        keyEditText.setAllCaps(true);
        keyEditText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(32),
                new InputFilter.AllCaps()}
        );
        // The ContextThemeWrapper applies R.style.AlertDialogCustom to this dialog only.
        bluetoothKeyDialog = new AlertDialog.Builder
                (new android.view.ContextThemeWrapper(this, R.style.AlertDialogCustom))
                .setTitle(R.string.settings_bluetooth_key_dialog_title)
                .setMessage(R.string.settings_bluetooth_key_dialog_msg)
                .setView(keyEditText)
                .setPositiveButton(R.string.settings_bluetooth_key_dialog_input, this::saveKey)
                .setNegativeButton(R.string.cancel, SettingsActivity::dismissKeyDialog)
                .create();
        // The show listener sets the button state on every show. The TextWatcher reacts only to
        // edits, so without the listener a dialog reopened with a full key would keep a stale
        // state.
        bluetoothKeyDialog.setOnShowListener(this::onKeyDialogShow);
        keyEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checked on every edit, so deleting one character from a full key disables the
                // positive button again.
                bluetoothKeyDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(s.length() == 32);
            }

            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Recomputes the enabled state from the text already in the field. For example, reopening the
     * dialog with a 32-character key leaves input enabled right away. It also colours both buttons
     * like styleDialogButtons does.
     */
    private void onKeyDialogShow(DialogInterface dialog) {
        Button button = bluetoothKeyDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setTextColor(ContextCompat.getColor(this, R.color.colorMainButtonBackground));
        button.setEnabled(keyEditText.getText().length() == 32);
        bluetoothKeyDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                ContextCompat.getColor(this, R.color.colorHistoryBadResultText)
        );
    }

    /**
     * Colours only the positive button, for dialogs that have just that one button, such as the
     * error dialog in handleEvent.
     */
    private void styleOkButton (AlertDialog dialog, DialogInterface shownDialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                ContextCompat.getColor(this, R.color.colorMainButtonBackground)
        );
    }

    /**
     * Emits once per onLanguageChanged, after the new views are bound. It is exposed through
     * observeLanguageRestored.
     */
    private PublishSubject<Language> languageRestoreSubject = PublishSubject.create();


    /**
     * Routes text to a view by its id, and ignores ids that are not listed. For select_meter the
     * colour tells a prompt from a chosen meter. Text equal to R.string.settings_select_meter is
     * drawn in the main button colour, and any other text in the secondary text colour.
     */
    @Override
    public void updateSettingField(int changeID, String text) {
        switch (changeID) {
            case R.id.bluetooth_pair_meter:
                mPairMeterTextView.setText(text);
                break;
            case R.id.notify_pick_contact:
                mNotifyPickContact.setText(text);
                break;
            case R.id.select_meter:
                if (getString(R.string.settings_select_meter).equals(text)) {
                    mSelectMeterTextView.setTextColor(ContextCompat.getColor(this, R.color.colorMainButtonBackground));
                } else {
                    mSelectMeterTextView.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryTextMessage));
                }
                mSelectMeterTextView.setText(text);
                break;
            case R.id.select_time:
                selectTimeTextView.setText(text);
                break;
            case R.id.tv_every:
                everyTextView.setText(text);
                break;

        }
    }

    /**
     * For bluetooth_pair_meter only the text colour changes, and setEnabled is not called on it.
     * The two switches are really enabled or disabled. Other ids are ignored.
     */
    @Override
    public void setViewEnabled(int id, boolean enabled) {
        switch (id) {
            case R.id.bluetooth_pair_meter:
                mPairMeterTextView.setTextColor(getResources().getColor(enabled
                        ? R.color.colorMainButtonBackground : R.color.colorSecondaryTextMessage));
                break;
            case R.id.sw_camera_auto_scan:
                cameraAutoScanSwitch.setEnabled(enabled);
                break;
            case R.id.sw_fingerprint:
                fingerprintSwitch.setEnabled(enabled);
                break;
        }
    }

    /**
     * Reports this screen as Screen.SETTINGS to the base activity.
     */
    @Override protected Screen getTracker() { return Screen.SETTINGS; }

    @Override
    public Observable<Contact> observeContact() {
        return contactSubject;
    }

    @Override
    public Observable<String> observeMeterKey() { return keyTextSubject; }

    @Override
    public Observable<Boolean> observeCameraAutoScanSwitch() { return cameraSubject; }

    @Override
    public Observable<Boolean> observeReminderSwitch() { return reminderSubject; }

    @Override
    public Observable<ReminderTime> observeTimeSelected() { return timeSubject; }

    /**
     * Picks the switch by id. An id that matches none of the four cases leaves view null, so
     * nothing happens.
     */
    @Override
    public void setSwitchChecked(int id, boolean checked) {
        SwitchCompat view = null;
        switch (id) {
            case R.id.sw_bluetooth:
                view = bluetoothSwitch;
                break;
            case R.id.sw_fingerprint:
                view = fingerprintSwitch;
                break;
            case R.id.sw_camera_auto_scan:
                view = cameraAutoScanSwitch;
                break;
            case R.id.sw_reminder:
                view = reminderSwitch;
                break;
        }
        if (view != null) {
            view.setChecked(checked);
        }
    }

    /**
     * Opens a 12-hour Material time picker set to the given hour and minute. Only the positive
     * button is handled, so dismissing the picker emits nothing.
     */
    @Override
    public void showTimePicker(int hour, int minute) {
        MaterialTimePicker picker =
                (new MaterialTimePicker.Builder()).setTheme(R.style.TimePicker)
                        .setTimeFormat(TimeFormat.CLOCK_12H)
                        .setHour(hour)
                        .setMinute(minute)
                        .build();
        picker.addOnPositiveButtonClickListener(view -> onTimeSet(picker, view));
        picker.show(getSupportFragmentManager(), "TIMEPICKER_DIALOG_TAG");
    }

    /**
     * Reads the hour and minute from the picker at confirm time, so any changes made in the picker
     * are included.
     */
    private void onTimeSet(MaterialTimePicker picker, View ignore) {
        ReminderTime time = new ReminderTime(picker.getHour(), picker.getMinute());
        timeSubject.onNext(time);
    }

    @Override
    public Observable<InstanceHolder> observeResume() {
        return resumeSubject;
    }

    /**
     * Returns the current state at once. When the permission is missing it also starts a request
     * with code 100, so the first call returns false. The answer arrives later in
     * onRequestPermissionsResult. A grant emits on scanSubject, and a denial sends a
     * bluetooth_cancel_pair click.
     */
    @Override public boolean hasCameraPermission() {
        boolean granted = PermissionUtils.hasPermission(this, Manifest.permission.CAMERA);
        if (!granted) {
            PermissionUtils.requestPermission(this, 100, Manifest.permission.CAMERA);
        }
        return granted;
    }

    /**
     * Request code 96. After a grant, onRequestPermissionsResult replays the save_logcat_button
     * click, so the save is tried again without another tap.
     */
    @Override public boolean hasStoragePermission() {
        boolean granted = PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!granted) {
            PermissionUtils.requestPermission(this, 96, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return granted;
    }

    /**
     * Shows error.message in a dialog with one button, labelled with R.string.cancel, that only
     * closes it.
     */
    @Override
    public void handleEvent(BluetoothError error) {
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom))
                .setTitle(R.string.bt_error_title)
                .setMessage(error.message)
                .setPositiveButton(R.string.cancel, SettingsActivity::dismissCancelDialog).create();
        dialog.setOnShowListener(d -> styleOkButton(dialog, d));
        dialog.show();
    }

    @Override
    public void pickContact() {
        IntentUtils.pickContact(this);
    }

    /**
     * Disables the spinner and draws it at half opacity. No method in this class turns it back on,
     * but the fresh spinner made by a language change starts out enabled.
     */
    @Override
    public void disableDaysSpinner() {
        mDaysSpinner.setEnabled(false);
        mDaysSpinner.setAlpha(0.5f);
    }

    @Override
    public Observable<Language> observeLanguageRestored() {
        return languageRestoreSubject;
    }

    @Override
    public void setReminderAlarm( int hours, int minutes, int day) {
        NotificationScheduler.setRepeatAlarm(this, hours, minutes, day);
    }

    @Override
    public void cancelReminderAlarm() {
        NotificationScheduler.cancelReminder(this);
    }

    /**
     * Builds the pair dialog from R.layout.vantus_bluetooth_dialog, which has four buttons: scan,
     * enter key, tutorial and cancel. Each button's listener closes the dialog itself.
     */
    @Override
    public void showBluetoothDialog() {
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.qr_code);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.vantus_bluetooth_dialog,
                (ViewGroup) findViewById(R.id.root));
        builder.setView(layout);
        Button scan = layout.findViewById(R.id.dialogScanBtn);
        Button enter = layout.findViewById(R.id.dialogEnterBtn);
        Button tutorial = layout.findViewById(R.id.dialogTutorialBtn);
        Button cancel = layout.findViewById(R.id.dialogCancelBtn);
        AlertDialog dialog = builder.create();
        // The lambdas capture dialog, which is why create() is called before the listeners are
        // attached.
        scan.setOnClickListener(v -> onScanClicked(dialog, v));
        enter.setOnClickListener(v -> onEnterClicked(dialog, v));
        tutorial.setOnClickListener(v -> onTutorialClicked(dialog, v));
        cancel.setOnClickListener(v -> dismissPairDialog(dialog, v));
        dialog.show();
    }

    @Override
    public Observable<Integer> observeDaySelected() {
        return spinnerSubject;
    }

    @Override
    public void setReminderDay( int day) {
        mDaysSpinner.setSelectionSilently(day, true, true);
    }

    /**
     * textRes is a string resource id.
     */
    @Override
    public void setSettingFieldText( int id, int textRes) {
        // Resolves the resource and then follows the same routing as updateSettingField, so the
        // select_meter colour rule applies here too.
        updateSettingField(id, getString(textRes));
    }

    @Override
    public Observable<Integer> observeClicks() {
        return clickSubject;
    }

    /**
     * Shows the dialog and then fills the field. The text goes through the length and caps
     * filters, and the TextWatcher sets the positive button for the new text. A 32-character key
     * opens with input enabled, and a longer key is cut to 32 characters.
     */
    @Override
    public void showKeyDialog(String key) {
        bluetoothKeyDialog.show();
        keyEditText.setText(key);
    }

    /**
     * Routes visibility by id, and any other id changes nothing. For sw_bluetooth it also
     * recomputes the shared general section.
     */
    @Override
    public void setViewVisible(int id, boolean visible) {
        // Every case maps true to VISIBLE and false to GONE.
        Group group;
        int visibility;
        View view;
        switch (id) {
            case R.id.sw_bluetooth:
                group = groupBleAuto;
                visibility = visible ? View.VISIBLE : View.GONE;
                group.setVisibility(visibility);
                // The divider goes only when the fingerprint group is hidden. The whole general
                // section is hidden only when both the BLE auto group and the fingerprint group
                // are hidden. setFingerprintVisible applies the same rule from the other side, so each
                // reads the other group's current visibility.
                if (groupFingerprint.getVisibility() == View.GONE) {
                    dividerGeneral.setVisibility(View.GONE);
                }
                if (!visible && groupFingerprint.getVisibility() == View.GONE) {
                    generalTitle.setVisibility(View.GONE);
                    generalContainer.setVisibility(View.GONE);
                } else {
                    generalTitle.setVisibility(View.VISIBLE);
                    generalContainer.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.bluetooth_pair_progress:
                view = mPairProcessProgressBar;
                visibility = visible ? View.VISIBLE : View.GONE;
                view.setVisibility(visibility);
                break;
            case R.id.cancel_meter:
                view = mCancelMeterView;
                visibility = visible ? View.VISIBLE : View.GONE;
                view.setVisibility(visibility);
                break;
            case R.id.notify_cancel:
                view = mCancelContactView;
                visibility = visible ? View.VISIBLE : View.GONE;
                view.setVisibility(visibility);
                break;
            case R.id.bluetooth_cancel_pair:
                view = mCancelPairView;
                visibility = visible ? View.VISIBLE : View.GONE;
                view.setVisibility(visibility);
                break;
            case R.id.group_logcat_buttons:
                group = groupLogcat;
                visibility = visible ? View.VISIBLE : View.GONE;
                group.setVisibility(visibility);
                break;
            case R.id.sw_camera_auto_scan:
                group = groupCameraAutoScan;
                visibility = visible ? View.VISIBLE : View.GONE;
                group.setVisibility(visibility);
        }
    }

    /**
     * Asks whether to turn Bluetooth on. Yes emits on bluetoothOnSubject, and no only closes the
     * dialog. The button colours are set once the dialog is shown.
     */
    @Override
    public void showTurnOnBluetoothDialog() {
        AlertDialog dialog = new AlertDialog.Builder
                (new android.view.ContextThemeWrapper(this, R.style.AlertDialogCustom))
                .setTitle(R.string.settings_bluetooth_turn_on)
                .setMessage(R.string.empty)
                .setPositiveButton(R.string.yes, this::onTurnOnBluetoothYes)
                .setNegativeButton(R.string.no, SettingsActivity::dismissDialog)
                .create();
                dialog.setOnShowListener(d -> styleDialogButtons(dialog, d));
                dialog.show();
            }

    @Override
    public Observable<InstanceHolder> observeBluetoothTurnOn() {
        return bluetoothOnSubject;
    }

    /**
     * Request code 99. onRequestPermissionsResult has no grant branch for 99, so a grant replays
     * nothing, while a denial still shows the denied dialog.
     */
    @Override
    public boolean hasLocationPermission() {
        boolean granted = PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (!granted) {
            PermissionUtils.requestPermission(this, 99, Manifest.permission.ACCESS_FINE_LOCATION);
        }
        return granted;
    }

    /**
     * Only grantResults[0] decides the outcome. For the Bluetooth request (code 94) that is
     * BLUETOOTH_CONNECT, the first of the two permissions asked for. An empty result array, as
     * when the request is interrupted, counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Each grant replays the action that asked for it. Code 96 resends the save-log click,
            // 94 resends the pair-meter click, and 100 resends the scan request.
            if (requestCode == 96) {
                clickSubject.onNext(R.id.save_logcat_button);
            } else if (requestCode == 94) {
                clickSubject.onNext(R.id.bluetooth_pair_meter);
            } else if (requestCode == 100) {
                scanSubject.onNext(InstanceHolder.instance);
            }
        } else {
            // Any denial, whatever the code, shows the denied dialog with a link to app settings.
            // A denied camera request (code 100) also sends a bluetooth_cancel_pair click, so
            // subscribers handle it as a cancelled pairing.
            PermissionUtils.showPermissionDeniedDialog(this, this::openAppSettings);
            if (requestCode == 100) {
                clickSubject.onNext(R.id.bluetooth_cancel_pair);
            }
        }
    }

    /**
     * Checks the radio button for a language without asking for confirmation. The flag is cleared
     * around setChecked so onCheckedChanged skips the dialog, and then set again. Any language
     * other than ENGLISH checks the Spanish button.
     */
    @Override
    public void showLanguage(Language language) {
        confirmLanguageSwitch = false;
        RadioButton button = language.equals(Language.ENGLISH) ? mSelectEnglishButton : mSelectSpanishButton;
        button.setChecked(true);
        confirmLanguageSwitch = true;
    }

    /**
     * First-start setup. It binds the views, reads the home tab extra written by createArguments,
     * and labels the back button with that tab's title. For example, an extra of MORE gives the
     * R.string.more title. It then builds the days adapter and the key dialog.
     */
    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        int text;
        setContentView(R.layout.settings_screen_layout);
        ButterKnife.bind(this);
        // Starting value only. It is overwritten by the switch on homeTab below.
        text = R.string.self_test;
        String screenTitle = getString(text);
        if (getIntent().hasExtra("intent_key_home_tab_opened_from")) {
            homeTab = (HomeTab) getIntent().getSerializableExtra("intent_key_home_tab_opened_from");
        }
        switch (homeTab) {
            case SELF_TEST:
                text = R.string.self_test;
                break;
            case HISTORY:
                text = R.string.history;
                break;
            case MESSAGE:
                text = R.string.message;
                break;
            case MORE:
                text = R.string.more;
                break;
            default:
                text = R.string.back;
                break;
        }
        screenTitle = getString(text);
        tvLeftButton.setText(String.format(getString(R.string.back_with_arrow_placeholder), screenTitle));
        tvLeftButton.setSelected(true);
        setupDaysSpinner();
        setupKeyDialog();
    }

    /**
     * Emits on every resume, including the first one right after onCreate, so subscribers can
     * refresh state each time the screen comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumeSubject.onNext(InstanceHolder.instance);
    }

    @Override
    public void dispatchIntent(Intent emailIntent) {
        // Wraps the given intent in a chooser titled "Send logs email", so the user picks the app
        // that sends it.
        Intent sendIntent = Intent.createChooser(emailIntent, "Send logs email");
        startActivity(sendIntent);
    }

    /**
     * Does nothing when there is no result intent or data URI, or when the query gives no cursor.
     * Otherwise it reads the phone number and display name from the first row, emits them as a
     * Contact, and then closes the cursor.
     */
    @Override
    public void readPickedContact(Intent intent) {
        if (intent != null && intent.getData() != null) {
            Cursor cursor = getContentResolver().query(intent.getData(), null, null,
                    null, null);
            if (cursor == null) {
                return;
            }
            cursor.moveToFirst();
            String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            contactSubject.onNext(new Contact(number, name));
            cursor.close();
        }
    }

    @OnClick
    void onClick(View v) {
        clickSubject.onNext(v.getId());
    }

    @OnItemSelected
    public void onSpinnerItemSelected(AppCompatSpinner view, int position) {
        preferences.setReminderDay(position);
        spinnerSubject.onNext(position);
    }

    @OnCheckedChanged
    void fingerprintSwitch(boolean checked) {
        fingerprintSubject.onNext(checked);
    }

    @OnCheckedChanged
    void reminderSwitch(boolean checked) {
        reminderSubject.onNext(checked);
    }

    @OnCheckedChanged
    void bluetoothSwitch(boolean checked) {
        bluetoothSubject.onNext(checked);
    }

    @OnCheckedChanged
    void cameraAutoScanSwitch(boolean checked) {
        cameraSubject.onNext(checked);
    }

    /**
     * Asks the user to confirm. Yes leads to onLanguageConfirmed and no to onLanguageCancelled,
     * and each gets the tapped button.
     */
    public void confirmLanguageChange(RadioButton button) {
        DialogUtils.showConfirmDialog(this, R.string.switch_language,
                R.string.are_you_sure, R.string.language_yes, R.string.language_no,
                (dialog, which) -> onLanguageConfirmed(button, dialog, which),
                (dialog, which) -> onLanguageCancelled(button, dialog, which),
                R.color.colorTabTextSelected, R.color.light_red);
    }

    @OnCheckedChanged
    void onCheckedChanged(RadioButton button) {
        boolean checked = button.isChecked();
        if (!checked) return;
        // True unless showLanguage is checking a button itself, so only user taps ask for
        // confirmation.
        if (confirmLanguageSwitch) {
            confirmLanguageChange(button);
        }
    }

    @Override
    public Observable<Boolean> observeFingerprintSwitch() {
        return fingerprintSubject;
    }

    @Override
    public Observable<Language> observeLanguageChange() {
        return languageSubject;
    }

    @Override
    public Observable<InstanceHolder> observeScanKeyClicks() {
        return scanSubject;
    }

    @Override
    public Observable<Boolean> observeBluetoothSwitch() {
        return bluetoothSubject;
    }

    @Override
    public BasePresenter getMeterConnector() {
        return createMeterConnection();
    }

    @Override
    public MeterConnection createMeterConnection() {
        return new MeterConnectionImpl(this);
    }

    /**
     * The english_button id maps to ENGLISH and every other button to SPANISH. After emitting,
     * showLanguage checks the same button again with confirmation turned off.
     */
    private void onLanguageConfirmed(RadioButton button, DialogInterface dialog, int which) {
        languageSubject.onNext(button.getId() == R.id.english_button ? Language.ENGLISH : Language.SPANISH);
        showLanguage(button.getId() == R.id.english_button ? Language.ENGLISH : Language.SPANISH);
    }

    private void onLanguageCancelled(RadioButton button, DialogInterface dialog, int which) {
        // restore the previously selected language button
        showLanguage(button.getId() == R.id.english_button ? Language.SPANISH : Language.ENGLISH);
    }

    @Override
    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setFingerprintVisible(boolean visible) {
        // Same visibility rule as the sw_bluetooth case of setViewVisible: the general section
        // stays visible while either group is shown.
        int visibility = visible ? View.VISIBLE : View.GONE;
        // The divider follows the fingerprint group directly, whatever the state of the BLE auto
        // group.
        dividerGeneral.setVisibility(visibility);
        groupFingerprint.setVisibility(visibility);
        // For example, hiding fingerprint while the BLE auto group is GONE hides the title and
        // container. If the BLE group is still visible, both stay shown.
        if (!visible && groupBleAuto.getVisibility() == View.GONE) {
            generalTitle.setVisibility(View.GONE);
            generalContainer.setVisibility(View.GONE);
        } else {
            generalTitle.setVisibility(View.VISIBLE);
            generalContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean hasBluetoothPermissions() {
        // Below API level S this always returns true without asking. From S on, both
        // BLUETOOTH_CONNECT and BLUETOOTH_SCAN are needed. A missing one starts a request with
        // code 94, and a grant then passes bluetooth_pair_meter's id to clickSubject so the
        // pairing click is repeated.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return true;
        }
        boolean granted = PermissionUtils.hasPermission(this, Manifest.permission.BLUETOOTH_CONNECT) &&
                        PermissionUtils.hasPermission(this, Manifest.permission.BLUETOOTH_SCAN);
        if (!granted) {
            // Asks for both permissions even when one is already held. The outcome is then decided
            // by grantResults[0] in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT,
                            Manifest.permission.BLUETOOTH_SCAN},
                    94);
        }
        return granted;
    }
}
