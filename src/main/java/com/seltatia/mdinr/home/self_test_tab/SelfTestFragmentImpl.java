package com.seltatia.mdinr.home.self_test_tab;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.b_2;
import androidx.core.content.a_2;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.mdInrApplication;
import com.seltatia.mdinr.settings.reminders_utils.Contact;
import com.seltatia.mdinr.utils.bluetooth_utils.Decrypter;

import app.history.DatedResult;
import app.history.WeeklyHistory;
import inr.ResultStatus;
import app.bluetooth.BluetoothError;
import app.bluetooth.Sign;
import app.view.SettingsView;

import app.util2.DateUtils;
import app.util2.DialogUtils;
import app.util2.InstanceHolder;
import app.util2.IntentUtils;
import app.util2.KeyboardHelper;
import app.util2.PermissionUtils;

import selftest.SelfTestPresenter;

import t9.f_2;

import presenter.BasePresenter;

import base.BaseFragment;

/**
 * View for the self-test tab. Every user action is pushed into one of the relays below as a value
 * or as InstanceHolder.INSTANCE, and the presenter reads each relay through one observe method.
 * The presenter itself shows nothing; it calls back into the set/show/on methods here.
 */
public class SelfTestFragmentImpl extends BaseFragment<SettingsView.SettingsViewContract> implements SettingsView {

    @BindView
    Button mEnterResultsButton;

    @BindView
    TextView mTestDate;

    @BindView
    TextView mResultValue;

    @BindView
    TextView mResultStatus;

    @BindView
    ImageView mResultStatusImage;

    @BindView
    TextView mResultDate;

    private ma.b_2<InstanceHolder> enterResultsRelay = ma.b_2.w();
    /**
     * This relay has a different type from the others and is handed out as is by observeFlag. Its
     * only value here is the Bluetooth state read at view setup.
     */
    private ma.a_2<Boolean> bluetoothEnabledRelay = ma.a_2.w();
    private ma.b_2<Boolean> fingerprintRelay = ma.b_2.w();
    private ma.b_2<InstanceHolder> cameraPermissionRelay = ma.b_2.w();
    private ma.b_2<String> keyEnteredRelay = ma.b_2.w();
    private ma.b_2<InstanceHolder> meterSelectedRelay = ma.b_2.w();
    private ma.b_2<InstanceHolder> contactDismissRelay = ma.b_2.w();
    private ma.b_2<Boolean> sameDateRelay = ma.b_2.w();
    private ma.b_2<InstanceHolder> scanCancelRelay = ma.b_2.w();
    private ma.b_2<InstanceHolder> enterManuallyRelay = ma.b_2.w();
    private ma.b_2<InstanceHolder> notifyContactRelay = ma.b_2.w();
    private ma.b_2<Sign> errorOptionRelay = ma.b_2.w();
    private ma.b_2<InstanceHolder> nextResultRelay = ma.b_2.w();
    private ma.b_2<InstanceHolder> skipResultRelay = ma.b_2.w();
    private ma.b_2<InstanceHolder> nextResultOkRelay = ma.b_2.w();
    private ma.b_2<InstanceHolder> bluetoothRelay = ma.b_2.w();
    private ma.b_2<InstanceHolder> pairingRelay = ma.b_2.w();

    private b_2 pendingDialog;
    private ProgressDialog progressDialog;
    b_2 scanDialog;
    b_2 keyDialog;
    EditText keyInput;

    @Override
    public View R4(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.R4(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.home_selftest_layout, null);
    }

    @Override
    public void m5(View view, Bundle savedInstanceState) {
        super.m5(view, savedInstanceState);

        // No Bluetooth state is pushed when M1() returns null, so observeFlag may never emit.
        if (M1() != null) {
            bluetoothEnabledRelay.d(KeyboardHelper.isBluetoothEnabled(M1()));
        }

        // setupKeyInput also runs from bindContract. Each call builds a new EditText and key
        // dialog, so whichever call ran last owns keyInput and keyDialog.
        setupKeyInput();
    }

    @Override
    public void l5() {
        super.l5();
        // pendingDialog is only assigned in decryptItem, so it is still null if no reading was
        // offered. The empty catch absorbs that case and any failure of cancel.
        try {
            pendingDialog.cancel();
        } catch (Exception e) {
        }
    }

    @OnClick
    void enterTestResultsClick() {
        enterResultsRelay.d(InstanceHolder.INSTANCE);
    }

    /**
     * Builds the manual key entry dialog. The positive button stays disabled until the input holds
     * exactly 32 characters.
     */
    public void setupKeyInput() {
        // Bluetooth keys are exactly 32 characters long
        keyInput = new EditText(M1());
        // setAllCaps only changes how the text is shown. The AllCaps filter upper-cases the text
        // itself, so keyEnteredRelay always receives upper-case text.
        keyInput.setAllCaps(true);
        keyInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32), new InputFilter.AllCaps()});

        keyDialog = new b_2.a_2(new ContextThemeWrapper(N5(), R.style.AlertDialogCustom))
                .r(R.string.settings_bluetooth_key_dialog_title)
                .h(R.string.settings_bluetooth_key_dialog_msg)
                .t(keyInput)
                .o(R.string.settings_bluetooth_key_dialog_input, this::onKeyEntered)
                .j(R.string.cancel, SelfTestFragmentImpl::dismissKeyDialog)
                .a();

        // The on-show listener sets the button state from the current text. The TextWatcher only
        // reacts to edits, so a dialog reopened with 32 characters already typed relies on this to
        // enable its button.
        keyDialog.setOnShowListener(this::styleKeyDialogButtons);

        keyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly 32 enables the button. At 31 it stays disabled, and the length filter
                // stops input past 32.
                keyDialog.h(DialogInterface.BUTTON_POSITIVE).setEnabled(s.length() == 32);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void styleKeyDialogButtons(DialogInterface dialog) {
        Button button = keyDialog.h(DialogInterface.BUTTON_POSITIVE);
        button.setTextColor(a_2.c(N5(), R.color.colorMainButtonBackground));
        button.setEnabled(keyInput.getText().length() == 32);
        keyDialog.h(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(a_2.c(N5(), R.color.colorHistoryBadResultText));
    }

    private void onKeyEntered(DialogInterface dialogInterface, int i) {
        // Only reachable with 32 upper-case characters, because the button is disabled otherwise.
        keyEnteredRelay.d(keyInput.getText().toString());
    }

    private static void dismissKeyDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    @Override
    public BasePresenter createPresenter() {
        return new SelfTestPresenter(this);
    }

    @SuppressLint("CheckResult")
    @Override
    public void bindContract(SettingsViewContract uiContract) {
        super.bindContract(uiContract);

        bind(uiContract.observeItems())
                .m(this::handleTestResults);

        bind(uiContract.observeTitle())
                .m(this::showResultDate);

        bind(uiContract.observeSubtitle())
                .m(this::showResultValue);

        bind(uiContract.observeState())
                .m(this::showResultStatus);

        setupKeyInput();
    }

    /**
     * Each marker whose getNumber() is 2 is checked against the pending-gap preference. The flag
     * is cleared before the dialog opens, so one pending flag gives at most one dialog even when
     * several markers match.
     */
    private void handleTestResults(WeeklyHistory weeklyHistory) {

        for (DatedResult datedResult : weeklyHistory.getMarkers()) {
            if (datedResult.getNumber() == 2) {

                if (mdInrApplication.getPreferences().isGapInHistoryPending()) {
                    mdInrApplication.getPreferences().setGapInHistoryPending(false);

                    showGapInHistoryDialog();
                }
            }
        }
    }

    private void showResultDate(String date) {
        mResultDate.setText(date);
    }

    private void showResultValue(String value) {
        mResultValue.setText(value);
    }

    private void showResultStatus(ResultStatus status) {
        mResultStatus.setText(q4(status.getTextResId()));
        mResultStatus.setTextColor(k4().getColor(status.getColorResId()));
        String date = status.getDate();
        // Both a null date and the literal text "null" hide the date view.
        if (date == null || date.equals("null")) {
            mTestDate.setVisibility(View.GONE);
        } else {
            mTestDate.setVisibility(View.VISIBLE);
            mTestDate.setText(date);
        }
    }

    /**
     * The observe method names do not match the relay names. Check this mapping, not the names,
     * when tracing what the presenter reacts to.
     */
    @Override
    public f_2<InstanceHolder> observeLock() {
        return scanCancelRelay;
    }

    @Override
    public f_2<InstanceHolder> observeUnlock() {
        return enterResultsRelay;
    }

    @Override
    public f_2<String> observeName() {
        return keyEnteredRelay;
    }

    /**
     * The dialog is shown before the text is set. The TextWatcher then runs against the shown
     * dialog's buttons, and a 32-character value enables the positive button at once.
     */
    @Override
    public void setPassword(String name) {
        keyDialog.show();

        keyInput.setText(name);
    }

    @Override
    public f_2<InstanceHolder> observeClear() {
        return meterSelectedRelay;
    }

    @Override
    public f_2<InstanceHolder> observeLogoutAction() {
        return pairingRelay;
    }

    @Override
    public ma.a_2<Boolean> observeFlag() {
        return bluetoothEnabledRelay;
    }

    @Override
    public f_2<Boolean> observeToggle() {
        return fingerprintRelay;
    }

    @Override
    public f_2<InstanceHolder> observeNotify() {
        return contactDismissRelay;
    }

    @Override
    public f_2<Boolean> observeSync() {
        return sameDateRelay;
    }

    @Override
    public f_2<InstanceHolder> observeRemoveItem() {
        return enterManuallyRelay;
    }

    /**
     * The scan dialog is built once and reused. true shows it and false dismisses it. Both its
     * cancel button and its dismiss callback emit on scanCancelRelay.
     */
    @Override
    public void setAlarm(boolean status) {

        if (scanDialog == null) {
            ProgressBar progressBar = new ProgressBar(M1());
            scanDialog = new b_2.a_2(new ContextThemeWrapper(M1(), R.style.AlertDialogCustom))
                    .r(R.string.scan_for_results)
                    .t(progressBar)
                    .j(R.string.cancel, this::onScanCancel)
                    .o(R.string.enter_manually, this::onScanEnterManually)
                    .m(this::onScanDismiss)
                    .a();

            scanDialog.setOnShowListener(this::styleScanDialog);
        }

        if (status) {
            scanDialog.show();
        } else {
            scanDialog.dismiss();
        }
    }

    private void onScanCancel(DialogInterface dialog, int which) {
        scanCancelRelay.d(InstanceHolder.INSTANCE);
    }

    private void onScanEnterManually(DialogInterface dialog, int which) {
        enterManuallyRelay.d(InstanceHolder.INSTANCE);
    }

    private void onScanDismiss(DialogInterface dialog) {
        scanCancelRelay.d(InstanceHolder.INSTANCE);
    }

    private void styleScanDialog(DialogInterface dialog) {
        scanDialog.h(DialogInterface.BUTTON_POSITIVE).setTextColor(a_2.c(N5(), R.color.colorMainButtonBackground));
        scanDialog.h(DialogInterface.BUTTON_NEGATIVE).setTextColor(a_2.c(N5(), R.color.colorHistoryBadResultText));
    }

    @Override
    public void setDisplayName(String deviceName) {
        DialogUtils.showDialogStringTitle(M1(),
                deviceName,
                R.string.please_select_your_meter,
                R.string.ok,
                this::onMeterSelected, R.color.blue);
    }

    private void onMeterSelected(DialogInterface dialogInterface, int i) {
        meterSelectedRelay.d(InstanceHolder.INSTANCE);
    }

    @Override
    public void setMode(int errorResId) {
        DialogUtils.showDialogWithListener(M1(), R.string.sorry, errorResId, R.string.ok,
                this::onSorryOk);
    }

    private void onSorryOk(DialogInterface dialogInterface, int i) {
        bluetoothRelay.d(InstanceHolder.INSTANCE);
    }

    /**
     * Request code 99 here and 100 in isAllowed are the codes h5 switches on. A false return only
     * means the request was just made; the outcome arrives in h5.
     */
    @Override
    public boolean checkLocationPermission() {
        boolean permGranted = PermissionUtils.hasPermission(M1(), Manifest.permission.ACCESS_FINE_LOCATION);
        if (!permGranted) {
            PermissionUtils.requestPermission(M1(), 99, Manifest.permission.ACCESS_FINE_LOCATION);
        }

        return permGranted;
    }

    @Override
    public boolean isAllowed() {
        boolean permGranted = PermissionUtils.hasPermission(M1(), Manifest.permission.CAMERA);
        if (!permGranted) {
            PermissionUtils.requestPermission(M1(), 100, Manifest.permission.CAMERA);
        }

        return permGranted;
    }

    @Override
    public void showKeyRequiredDialog() {
        ImageView image = new ImageView(M1());
        image.setImageResource(R.drawable.qr_code);
        b_2 dialog = new b_2.a_2(new ContextThemeWrapper(N5(), R.style.AlertDialogCustom))
                .r(R.string.key_required)
                .h(R.string.key_required_msg)
                .t(image)
                .o(R.string.scan_qr_code, this::onScanQrClicked)
                .j(R.string.enter_manually, this::onEnterManuallyClicked)
                .l(R.string.cancel, SelfTestFragmentImpl::dismissOnClick)
                .a();

        // Buttons are colored from the on-show listener, as in the other dialogs built here.
        dialog.setOnShowListener(d -> styleQrDialog(dialog, d));
        dialog.show();
    }

    private static void dismissOnClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * The key dialog is opened before this one is dismissed.
     */
    private void onEnterManuallyClicked(DialogInterface dialogInterface, int i) {
        keyDialog.show();

        dialogInterface.dismiss();
    }

    private void onScanQrClicked(DialogInterface dialogInterface, int i) {
        cameraPermissionRelay.d(InstanceHolder.INSTANCE);

        dialogInterface.dismiss();
    }

    private void styleQrDialog(b_2 message, DialogInterface dialogInterface) {
        message.h(DialogInterface.BUTTON_POSITIVE).setTextColor(a_2.c(N5(), R.color.colorMainButtonBackground));
        message.h(DialogInterface.BUTTON_NEGATIVE).setTextColor(a_2.c(N5(), R.color.colorMainButtonBackground));
        message.h(DialogInterface.BUTTON_NEUTRAL).setTextColor(a_2.c(N5(), R.color.colorHistoryBadResultText));
    }

    @Override
    public void setEmail(String email) {
        Toast.makeText(M1(), email, Toast.LENGTH_SHORT).show();
    }

    /**
     * Precondition: showProgress has run, because progressDialog is only assigned there. Only the
     * most recently created progress dialog is dismissed.
     */
    @Override
    public void hideProgress() {
        progressDialog.dismiss();
    }

    @Override
    public void showProgress() {
        progressDialog = new ProgressDialog(new ContextThemeWrapper(N5(), R.style.AlertDialogCustom));
        progressDialog.setMessage(k4().getString(R.string.please_wait));
        progressDialog.show();
    }

    /**
     * Only the first grant result is checked, and an empty result array counts as denied. A
     * granted location request (99) emits enterResultsRelay again, the same signal as the
     * enter-results button. A granted camera request (100) emits cameraPermissionRelay.
     */
    @Override
    public void h5(int requestCode, String[] permissions, int[] grantResults) {
        super.h5(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 99:
                    enterResultsRelay.d(InstanceHolder.INSTANCE);
                    break;
                case 100:
                    cameraPermissionRelay.d(InstanceHolder.INSTANCE);
                    break;
            }
        } else {
            // A denial of either request ends the flow through scanCancelRelay. The
            // denied-permission dialog is shown for any denied request code, provided M1() is not
            // null.
            if (requestCode == 99 || requestCode == 100) {
                scanCancelRelay.d(InstanceHolder.INSTANCE);
            }
            if (M1() != null) {
                PermissionUtils.showPermissionDeniedDialog(M1(), this::onPermissionSettingsClicked);
            }
        }
    }

    private void onPermissionSettingsClicked(DialogInterface dialogInterface, int i) {
        PermissionUtils.openAppSettings(M1());
    }

    /**
     * In this dialog the positive slot carries the cancel label, and the neutral slot leads to
     * manual entry. styleNotPairedDialog colors those two slots to match.
     */
    @Override
    public void onSettingsChanged() {
        b_2 dialog = new b_2.a_2(new ContextThemeWrapper(N5(), R.style.AlertDialogCustom))
                .r(R.string.bt_error_title)
                .h(R.string.bt_error_device_not_paired)
                .o(R.string.cancel, SelfTestFragmentImpl::dismissQuietly)
                .l(R.string.enter_manually, this::onNotPairedEnterManually)
                .a();

        dialog.setOnShowListener(d -> styleNotPairedDialog(dialog, d));
        dialog.show();
    }

    @Override
    public void onReset() {
        DialogUtils.showDialogFromResources(M1(),
                R.string.test_result_warning,
                R.string.test_result_warning_same_date__msg,
                R.string.yes,
                R.string.no,
                this::onSameDateYes,
                this::onSameDateNo,
                R.color.colorTabTextSelected,
                R.color.light_red);
    }

    @Override
    public void onPrepare() {
        b_2 dialog = new b_2.a_2(new ContextThemeWrapper(N5(), R.style.AlertDialogCustom))
                .r(R.string.settings_bluetooth_turn_on)
                .o(R.string.yes, this::onBluetoothYes)
                .j(R.string.no, this::onBluetoothNo)
                .l(R.string.enter_manually, this::onBluetoothEnterManually)
                .m(this::onBluetoothCancel)
                .a();

        dialog.setOnShowListener(d -> styleBluetoothDialog(dialog, d));
        dialog.show();
    }

    @Override
    public f_2<Sign> observeStatus() {
        return errorOptionRelay;
    }

    /**
     * An id of 0 means that button is left out. retry maps to POSITIVE, cancel to NEGATIVE and
     * action to NEUTRAL. styleErrorDialog checks the same ids, so it never looks up a button that
     * was not added.
     */
    @Override
    public void applyFilter(BluetoothError error) {
        b_2.a_2 dialog = new b_2.a_2(new ContextThemeWrapper(N5(), R.style.AlertDialogCustom))
                .r(R.string.bt_error_title)
                .h(error.errorResId);

        if (error.retryResId != 0) {
            dialog.o(error.retryResId, errorButtonListener(Sign.POSITIVE));
        }

        if (error.cancelResId != 0) {
            dialog.j(error.cancelResId, errorButtonListener(Sign.NEGATIVE));
        }

        if (error.actionResId != 0) {
            dialog.l(error.actionResId, errorButtonListener(Sign.NEUTRAL));
        }

        b_2 d = dialog.a();

        d.setOnShowListener(dialog1 -> styleErrorDialog(error, d, dialog1));
        d.show();
    }

    private void styleErrorDialog(BluetoothError error, b_2 dialog, DialogInterface dialogInterface) {
        if (error.retryResId != 0) {
            dialog.h(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(a_2.c(N5(), R.color.colorMainButtonBackground));
        }

        if (error.cancelResId != 0) {
            dialog.h(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(a_2.c(N5(), R.color.colorHistoryBadResultText));
        }

        if (error.actionResId != 0) {
            dialog.h(DialogInterface.BUTTON_NEUTRAL)
                    .setTextColor(a_2.c(N5(), R.color.colorMainButtonBackground));
        }
    }

    private DialogInterface.OnClickListener errorButtonListener(Sign sign) {
        return (d, i) -> onErrorOptionClicked(sign, d, i);
    }

    /**
     * The sign is emitted before the dialog is dismissed.
     */
    private void onErrorOptionClicked(Sign sign, DialogInterface dialogInterface, int i) {
        errorOptionRelay.d(sign);

        dialogInterface.dismiss();
    }

    public void showGapInHistoryDialog() {
        DialogUtils.showDialogWithListener(M1(),
                R.string.thank_for_submitting_result,
                R.string.gap_in_history,
                R.string.ok_caps,
                this::onGapInHistoryOk);
    }

    /**
     * After dismissal, the tab at index 1 of R.id.tab_layout is selected. A NullPointerException
     * from a missing view or tab is ignored, and contactDismissRelay still emits.
     */
    private void onGapInHistoryOk(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();

        try {
            ((TabLayout) M1().findViewById(R.id.tab_layout)).A(1).l();
        } catch (NullPointerException e) {
        }

        contactDismissRelay.d(InstanceHolder.INSTANCE);
    }

    /**
     * Any count above 0 selects the "found" texts and a start button that emits nextResultRelay.
     * For example, 3 is formatted into results_found. Zero or a negative count selects the "no
     * results" texts and a close button that emits enterManuallyRelay.
     */
    @Override
    public void setTimeout(int newResultsCount) {
        b_2 dialog = new b_2.a_2(new ContextThemeWrapper(N5(), R.style.AlertDialogCustom))
                .r(newResultsCount > 0 ? R.string.new_results_found : R.string.no_new_results)
                .i(newResultsCount > 0
                        ? String.format(q4(R.string.results_found), newResultsCount)
                        : q4(R.string.no_results_found)
                )
                .o(newResultsCount > 0 ? R.string.start : R.string.close,
                        (d, i) -> onResultsDialogButton(newResultsCount, d, i)
                ).a();

        dialog.setOnShowListener(d -> styleResultsDialog(dialog, d));
        dialog.show();
    }

    /**
     * Each call replaces pendingDialog, so l5 only cancels the latest one. index and total fill
     * the title format in that order. The reading's date and value fill the message format.
     */
    @Override
    public void decryptItem(Decrypter.InrReading reading, int index, int total) {
        pendingDialog = new b_2.a_2(M1())
                .s(String.format(q4(R.string.submit_next_result_title), index, total))
                .i(String.format(q4(R.string.submit_next_result_msg),
                        DateUtils.formatShortDate(reading.getTimestamp()), String.valueOf(reading.getValue())))
                .o(R.string.ok_caps, this::onNextResultYes)
                .j(R.string.skip, this::onNextResultSkip)
                .d(false)
                .u();
    }

    @Override
    public void setContactEnabled(boolean enabled, Contact contact) {
        // An SMS is only sent when enabled is true and a contact is present. Either condition
        // failing shows the no-contact dialog instead.
        if (enabled && contact != null) {
            IntentUtils.sendSmsWithTemplate(contact.getNumber(), M1());
        } else {
            showContactError(R.string.no_contact_chosen, k4().getString(R.string.select_contact));
        }
    }

    private void showContactError(int title, String message) {
        DialogUtils.showTextDialogWithListener(M1(),
                title,
                message,
                R.string.ok,
                SelfTestFragmentImpl::dismissDialog,
                R.color.blue);
    }

    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    @Override
    public void onRefreshList() {
        DialogUtils.showDialogWithListener(M1(),
                R.string.test_result_warning,
                R.string.test_result_warning_duplicate_msg,
                R.string.ok,
                this::onDuplicateOk);
    }

    /**
     * Acknowledging the duplicate warning sends FALSE, the same value as answering no in the
     * same-date dialog.
     */
    private void onDuplicateOk(DialogInterface dialogInterface, int i) {
        sameDateRelay.d(Boolean.FALSE);
    }

    @Override
    public void onBackPressed() {
        DialogUtils.showDialogWithListener(
                M1(),
                R.string.submit_success,
                R.string.submit_success_message,
                R.string.done,
                this::onSubmitSuccessDone);
    }

    /**
     * Emits the same bluetoothRelay signal as onSorryOk and onNotifyContactYes. The presenter
     * receives it through observeAddItem.
     */
    private void onSubmitSuccessDone(DialogInterface dialog, int which) {
        bluetoothRelay.d(InstanceHolder.INSTANCE);
    }

    @Override
    public void onRestart() {
        DialogUtils.showDialogFromResources(
                M1(),
                R.string.submit_success,
                R.string.submit_success_message,
                R.string.done,
                R.string.notify_contact,
                this::onNotifyContactYes,
                this::onNotifyContactNo,
                R.color.colorTabTextSelected,
                R.color.light_red);
    }

    private void onNotifyContactNo(DialogInterface dialogInterface, int i) {
        pairingRelay.d(InstanceHolder.INSTANCE);
    }

    private void onNotifyContactYes(DialogInterface dialogInterface, int i) {
        bluetoothRelay.d(InstanceHolder.INSTANCE);
    }

    @Override
    public f_2<InstanceHolder> observeAddItem() {
        return bluetoothRelay;
    }

    @Override
    public f_2<InstanceHolder> observeReset() {
        return skipResultRelay;
    }

    @Override
    public f_2<InstanceHolder> observeSwitch() {
        return nextResultRelay;
    }

    @Override
    public f_2<InstanceHolder> observeSelection() {
        return nextResultOkRelay;
    }

    @Override
    public f_2<InstanceHolder> observeRemember() {
        return notifyContactRelay;
    }

    @Override
    public f_2<InstanceHolder> observeUsername() {
        return cameraPermissionRelay;
    }

    private void onSameDateYes(DialogInterface dialogInterface, int i) {
        sameDateRelay.d(Boolean.TRUE);
    }

    private void onSameDateNo(DialogInterface dialogInterface, int i) {
        sameDateRelay.d(Boolean.FALSE);
    }

    private void onFingerprintYes(DialogInterface dialogInterface, int i) {
        fingerprintRelay.d(Boolean.TRUE);
    }

    private void onFingerprintNo(DialogInterface dialogInterface, int i) {
        fingerprintRelay.d(Boolean.FALSE);
    }

    @Override
    public void onSaveSettings() {
        DialogUtils.showDialogFromResources(M1(),
                R.string.fingerprint_sign_in,
                R.string.fingerprint_dialog_setup_message,
                R.string.fingerprint_dialog_btn_yes,
                R.string.fingerprint_dialog_btn_no,
                this::onFingerprintYes,
                this::onFingerprintNo,
                R.color.light_blue,
                R.color.colorAccent);
    }

    private void onBluetoothEnterManually(DialogInterface dialog, int which) {
        enterManuallyRelay.d(InstanceHolder.INSTANCE);
        dialog.dismiss();
    }

    /**
     * Yes emits on notifyContactRelay, which is read through observeRemember. No, and the dialog's
     * cancel callback, both emit on scanCancelRelay.
     */
    private void onBluetoothYes(DialogInterface dialog, int which) {
        notifyContactRelay.d(InstanceHolder.INSTANCE);
        dialog.dismiss();
    }

    private void onBluetoothNo(DialogInterface dialog, int which) {
        scanCancelRelay.d(InstanceHolder.INSTANCE);
        dialog.dismiss();
    }

    private void onBluetoothCancel(DialogInterface dialog) {
        scanCancelRelay.d(InstanceHolder.INSTANCE);
    }

    private void styleBluetoothDialog(b_2 dialog, DialogInterface d) {
        dialog.h(DialogInterface.BUTTON_POSITIVE).setTextColor(a_2.c(N5(), R.color.colorMainButtonBackground));
        dialog.h(DialogInterface.BUTTON_NEGATIVE).setTextColor(a_2.c(N5(), R.color.colorHistoryBadResultText));
        dialog.h(DialogInterface.BUTTON_NEUTRAL).setTextColor(a_2.c(N5(), R.color.colorMainButtonBackground));
    }

    private void styleNotPairedDialog(b_2 dialog, DialogInterface d) {
        dialog.h(DialogInterface.BUTTON_POSITIVE).setTextColor(a_2.c(N5(), R.color.colorHistoryBadResultText));
        dialog.h(DialogInterface.BUTTON_NEUTRAL).setTextColor(a_2.c(N5(), R.color.colorMainButtonBackground));
    }

    /**
     * Unlike the other enter-manually handlers, this one does not dismiss the dialog itself.
     */
    private void onNotPairedEnterManually(DialogInterface dialog, int which) {
        enterManuallyRelay.d(InstanceHolder.INSTANCE);
    }

    private static void dismissQuietly(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onResultsDialogButton(int newResultsCount, DialogInterface dialogInterface, int i) {
        if (newResultsCount > 0) {
            nextResultRelay.d(InstanceHolder.INSTANCE);
        } else {
            enterManuallyRelay.d(InstanceHolder.INSTANCE);
        }

        dialogInterface.dismiss();
    }

    private void styleResultsDialog(b_2 dialog, DialogInterface d) {
        dialog.h(DialogInterface.BUTTON_POSITIVE).setTextColor(a_2.c(N5(), R.color.colorMainButtonBackground));
    }

    private void onNextResultYes(DialogInterface dialog, int which) {
        nextResultOkRelay.d(InstanceHolder.INSTANCE);
    }

    private void onNextResultSkip(DialogInterface dialog, int which) {
        skipResultRelay.d(InstanceHolder.INSTANCE);
    }
}
