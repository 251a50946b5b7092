/*
 * Drives the self-test tab's screen. It shows the latest result, date and status that the
 * presenter streams in through bindContract, and it runs the dialogs of the reading flow: key
 * entry, permission requests, Bluetooth prompts, scanning, submitting readings one by one and
 * notifying a contact. Dialog buttons and permission results become emissions on subject fields,
 * so the presenter learns of each choice only by subscribing to the matching observe method.
 * Several paths share one relay: scanCancelRelay is fed by the scan, Bluetooth and permission
 * dialogs, enterManuallyRelay by four dialogs, and nextReadingRelay by three. setupKeyInput
 * rebuilds the key dialog and its input field, while the scan dialog is built on first use and
 * then reused.
 */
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

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.mdInrApplication;
import com.seltatia.mdinr.settings.reminders_utils.Contact;
import com.seltatia.mdinr.utils.bluetooth_utils.Decrypter;

import app.history.DatedResult;
import app.history.WeeklyHistory;
import app.inr.TestStatus;
import app.bluetooth.BluetoothError;
import app.bluetooth.Sign;
import app.view.SettingsView;

import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.InstanceHolder;
import app.util.IntentUtils;
import app.util.KeyboardHelper;
import app.util.PermissionUtils;

import selftest.SelfTestPresenter;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import app.mvp.BasePresenter;

import app.base.BaseFragment;

/**
 * View for the self-test tab. Every user action is pushed into one of the relays below as a value
 * or as InstanceHolder.instance, and the presenter reads each relay through one observe method.
 * The presenter itself shows nothing; it calls back into the set/show/on methods here.
 */
public class SelfTestFragmentImpl extends BaseFragment<SettingsView.SettingsViewContract> implements SettingsView {

    @BindView(R.id.btn_enter_test_results)
    Button mEnterResultsButton;

    @BindView(R.id.test_date)
    TextView mTestDate;

    @BindView(R.id.result_value)
    TextView mResultValue;

    @BindView(R.id.result_status)
    TextView mResultStatus;

    @BindView(R.id.result_status_img)
    ImageView mResultStatusImage;

    @BindView(R.id.result_date)
    TextView mResultDate;

    private PublishSubject<InstanceHolder> enterResultsRelay = PublishSubject.create();
    /**
     * This relay has a different type from the others and is handed out as is by
     * observeBluetoothEnabled. Its only value here is the Bluetooth state read at view setup.
     */
    private BehaviorSubject<Boolean> bluetoothEnabledRelay = BehaviorSubject.create();
    private PublishSubject<Boolean> fingerprintRelay = PublishSubject.create();
    /**
     * Read through observeScanKey. It fires both when Scan QR code is tapped and when camera
     * request 100 is granted, so the presenter gets one signal for either path.
     */
    private PublishSubject<InstanceHolder> cameraPermissionRelay = PublishSubject.create();
    private PublishSubject<String> keyEnteredRelay = PublishSubject.create();
    private PublishSubject<InstanceHolder> meterSelectedRelay = PublishSubject.create();
    private PublishSubject<InstanceHolder> gapInHistoryOkRelay = PublishSubject.create();
    private PublishSubject<Boolean> sameDateRelay = PublishSubject.create();
    private PublishSubject<InstanceHolder> scanCancelRelay = PublishSubject.create();
    private PublishSubject<InstanceHolder> enterManuallyRelay = PublishSubject.create();
    private PublishSubject<InstanceHolder> bluetoothOnRelay = PublishSubject.create();
    private PublishSubject<Sign> errorOptionRelay = PublishSubject.create();
    private PublishSubject<InstanceHolder> nextResultRelay = PublishSubject.create();
    private PublishSubject<InstanceHolder> skipResultRelay = PublishSubject.create();
    private PublishSubject<InstanceHolder> nextResultOkRelay = PublishSubject.create();
    private PublishSubject<InstanceHolder> nextReadingRelay = PublishSubject.create();
    private PublishSubject<InstanceHolder> notifyContactRelay = PublishSubject.create();

    private AlertDialog pendingDialog;
    /**
     * Each showProgress call overwrites this field, so hideProgress dismisses only the dialog from
     * the latest call.
     */
    private ProgressDialog progressDialog;
    /**
     * Built lazily on the first setScanDialogShown call and reused after that, so its title,
     * buttons and listeners are set only once.
     */
    AlertDialog scanDialog;
    AlertDialog keyDialog;
    /**
     * Replaced together with keyDialog on each setupKeyInput call. showKeyDialog, onKeyEntered and
     * the dialog listeners read whichever pair the fields hold at that moment.
     */
    EditText keyInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // With a null root, the layout is neither attached here nor given layout params resolved
        // against container. The returned view is what the fragment framework attaches.
        return inflater.inflate(R.layout.home_selftest_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // No Bluetooth state is pushed when getActivity() returns null, so observeBluetoothEnabled may
        // never emit.
        if (getActivity() != null) {
            // Because the relay is a BehaviorSubject, it replays this value to a presenter that
            // subscribes after this point.
            bluetoothEnabledRelay.onNext(KeyboardHelper.isBluetoothEnabled(getActivity()));
        }

        setupKeyInput();
    }

    @Override
    public void onStop() {
        super.onStop();
        // pendingDialog is only assigned in showReading, so it is still null if no reading was
        // offered. The empty catch absorbs that case and any failure of cancel.
        try {
            pendingDialog.cancel();
        } catch (Exception e) {
        }
    }

    @OnClick
    void enterTestResultsClick() {
        // The same signal is sent again from onRequestPermissionsResult when location request 99
        // is granted, which to the presenter looks like another tap.
        enterResultsRelay.onNext(InstanceHolder.instance);
    }

    public void setupKeyInput() {
        // Bluetooth keys are exactly 32 characters long
        keyInput = new EditText(getActivity());
        keyInput.setAllCaps(true);
        // setAllCaps only changes how the text is drawn, while the InputFilter.AllCaps filter
        // upper-cases the stored text that onKeyEntered sends. LengthFilter drops input beyond 32
        // characters, so the text can never be longer than the length OK waits for.
        keyInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32), new InputFilter.AllCaps()});

        keyDialog = new AlertDialog.Builder(new ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom))
                .setTitle(R.string.settings_bluetooth_key_dialog_title)
                .setMessage(R.string.settings_bluetooth_key_dialog_msg)
                .setView(keyInput)
                .setPositiveButton(R.string.settings_bluetooth_key_dialog_input, this::onKeyEntered)
                .setNegativeButton(R.string.cancel, SelfTestFragmentImpl::dismissKeyDialog)
                .create();

        // The enabled state must also be set when the dialog is shown, because the text watcher
        // runs only when the text changes.
        keyDialog.setOnShowListener(this::styleKeyDialogButtons);

        keyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // OK is enabled only at exactly 32 characters. At 31 characters it stays disabled,
                // so the positive button never hands onKeyEntered a shorter key.
                keyDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(s.length() == 32);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void styleKeyDialogButtons(DialogInterface dialog) {
        Button button = keyDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorMainButtonBackground));
        button.setEnabled(keyInput.getText().length() == 32);
        keyDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.colorHistoryBadResultText));
    }

    private void onKeyEntered(DialogInterface dialogInterface, int i) {
        keyEnteredRelay.onNext(keyInput.getText().toString());
    }

    private static void dismissKeyDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    @Override
    public BasePresenter createPresenter() {
        // Each fragment instance creates its own SelfTestPresenter and passes itself as the view.
        return new SelfTestPresenter(this);
    }

    @SuppressLint("CheckResult")
    @Override
    public void bindContract(SettingsViewContract uiContract) {
        super.bindContract(uiContract);

        // Every stream goes through the base fragment's bind. The Disposable that subscribe
        // returns is not kept, which is what the CheckResult suppression covers.
        bind(uiContract.observeHistory())
                .subscribe(this::handleTestResults);

        bind(uiContract.observeLastResultDate())
                .subscribe(this::showResultDate);

        bind(uiContract.observeLastResultValue())
                .subscribe(this::showResultValue);

        bind(uiContract.observeTestStatus())
                .subscribe(this::showResultStatus);

        // This is a second setupKeyInput call alongside the one in onViewCreated. Whichever call
        // runs last leaves its EditText and dialog in the fields.
        setupKeyInput();
    }

    /**
     * Each marker whose getType() is 2 is checked against the pending-gap preference. The flag
     * is cleared before the dialog opens, so one pending flag gives at most one dialog even when
     * several markers match.
     */
    private void handleTestResults(WeeklyHistory weeklyHistory) {

        for (DatedResult datedResult : weeklyHistory.getMarkers()) {
            if (datedResult.getType() == 2) {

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

    private void showResultStatus(TestStatus status) {
        mResultStatus.setText(getString(status.getTextResId()));
        mResultStatus.setTextColor(getResources().getColor(status.getColorResId()));
        String date = status.getDate();
        // Both a null date and the four-letter text null hide the test date row. Any other string,
        // even an empty one, is shown.
        if (date == null || date.equals("null")) {
            mTestDate.setVisibility(View.GONE);
        } else {
            mTestDate.setVisibility(View.VISIBLE);
            mTestDate.setText(date);
        }
    }

    @Override
    public Observable<InstanceHolder> observeScanCancel() {
        return scanCancelRelay;
    }

    @Override
    public Observable<InstanceHolder> observeEnterResults() {
        return enterResultsRelay;
    }

    @Override
    public Observable<String> observeKeyEntered() {
        return keyEnteredRelay;
    }

    @Override
    public void showKeyDialog(String key) {
        // The text is set after show(), so the watcher updates the OK button of the dialog now
        // showing. A 32-character key enables OK at once, and a shorter key leaves it disabled.
        keyDialog.show();

        keyInput.setText(key);
    }

    @Override
    public Observable<InstanceHolder> observeSelectMeter() {
        return meterSelectedRelay;
    }

    @Override
    public Observable<InstanceHolder> observeNotifyContact() {
        return notifyContactRelay;
    }

    @Override
    public BehaviorSubject<Boolean> observeBluetoothEnabled() {
        return bluetoothEnabledRelay;
    }

    @Override
    public Observable<Boolean> observeFingerprintAnswer() {
        return fingerprintRelay;
    }

    @Override
    public Observable<InstanceHolder> observeGapInHistoryConfirmed() {
        return gapInHistoryOkRelay;
    }

    @Override
    public Observable<Boolean> observeSameDateAnswer() {
        return sameDateRelay;
    }

    @Override
    public Observable<InstanceHolder> observeEnterManually() {
        return enterManuallyRelay;
    }

    @Override
    public void setScanDialogShown(boolean show) {

        // Built only once. Later calls just show or dismiss the same instance, so the button
        // callbacks stay the same from one scan to the next.
        if (scanDialog == null) {
            ProgressBar progressBar = new ProgressBar(getActivity());
            scanDialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom))
                    .setTitle(R.string.scan_for_results)
                    .setView(progressBar)
                    .setNegativeButton(R.string.cancel, this::onScanCancel)
                    .setPositiveButton(R.string.enter_manually, this::onScanEnterManually)
                    .setOnDismissListener(this::onScanDismiss)
                    .create();

            scanDialog.setOnShowListener(this::styleScanDialog);
        }

        if (show) {
            scanDialog.show();
        } else {
            scanDialog.dismiss();
        }
    }

    private void onScanCancel(DialogInterface dialog, int which) {
        scanCancelRelay.onNext(InstanceHolder.instance);
    }

    private void onScanEnterManually(DialogInterface dialog, int which) {
        enterManuallyRelay.onNext(InstanceHolder.instance);
    }

    /**
     * This runs on every dismissal of the scan dialog: after Cancel, after Enter manually, on a
     * back press and on setScanDialogShown(false). Each of these adds a scanCancelRelay emission,
     * and after a button it comes after that button's own emission.
     */
    private void onScanDismiss(DialogInterface dialog) {
        scanCancelRelay.onNext(InstanceHolder.instance);
    }

    private void styleScanDialog(DialogInterface dialog) {
        scanDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorMainButtonBackground));
        scanDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorHistoryBadResultText));
    }

    @Override
    public void askSelectMeter(String deviceName) {
        // The device name becomes the dialog title. Its single OK button is the only place in this
        // code that emits on meterSelectedRelay.
        DialogUtils.showDialogStringTitle(getActivity(),
                deviceName,
                R.string.please_select_your_meter,
                R.string.ok,
                this::onMeterSelected, R.color.blue);
    }

    private void onMeterSelected(DialogInterface dialogInterface, int i) {
        meterSelectedRelay.onNext(InstanceHolder.instance);
    }

    @Override
    public void showError(int errorResId) {
        // Closing the error with OK moves on through nextReadingRelay, the same signal that a
        // finished submission sends.
        DialogUtils.showDialogWithListener(getActivity(), R.string.sorry, errorResId, R.string.ok,
                this::onSorryOk);
    }

    private void onSorryOk(DialogInterface dialogInterface, int i) {
        nextReadingRelay.onNext(InstanceHolder.instance);
    }

    /**
     * Request code 99 here and 100 in hasCameraPermission are the codes onRequestPermissionsResult switches on. A false return only
     * means the request was just made; the outcome arrives in onRequestPermissionsResult.
     */
    @Override
    public boolean checkLocationPermission() {
        boolean permGranted = PermissionUtils.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        if (!permGranted) {
            PermissionUtils.requestPermission(getActivity(), 99, Manifest.permission.ACCESS_FINE_LOCATION);
        }

        return permGranted;
    }

    @Override
    public boolean hasCameraPermission() {
        boolean permGranted = PermissionUtils.hasPermission(getActivity(), Manifest.permission.CAMERA);
        if (!permGranted) {
            PermissionUtils.requestPermission(getActivity(), 100, Manifest.permission.CAMERA);
        }

        return permGranted;
    }

    @Override
    public void showKeyRequiredDialog() {
        // Offers three choices under a QR image. Only Scan QR code reaches the presenter: Enter
        // manually opens keyDialog here, and Cancel only closes.
        ImageView image = new ImageView(getActivity());
        image.setImageResource(R.drawable.qr_code);
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom))
                .setTitle(R.string.key_required)
                .setMessage(R.string.key_required_msg)
                .setView(image)
                .setPositiveButton(R.string.scan_qr_code, this::onScanQrClicked)
                .setNegativeButton(R.string.enter_manually, this::onEnterManuallyClicked)
                .setNeutralButton(R.string.cancel, SelfTestFragmentImpl::dismissOnClick)
                .create();

        dialog.setOnShowListener(d -> styleQrDialog(dialog, d));
        dialog.show();
    }

    private static void dismissOnClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    private void onEnterManuallyClicked(DialogInterface dialogInterface, int i) {
        // Opens the key dialog directly instead of through showKeyDialog, so keyInput keeps
        // whatever text it held before.
        keyDialog.show();

        dialogInterface.dismiss();
    }

    private void onScanQrClicked(DialogInterface dialogInterface, int i) {
        cameraPermissionRelay.onNext(InstanceHolder.instance);

        dialogInterface.dismiss();
    }

    private void styleQrDialog(AlertDialog dialog, DialogInterface dialogInterface) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorMainButtonBackground));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorMainButtonBackground));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorHistoryBadResultText));
    }

    @Override
    public void showToast(String email) {
        Toast.makeText(getActivity(), email, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void hideProgress() {
        progressDialog.dismiss();
    }

    @Override
    public void showProgress() {
        progressDialog = new ProgressDialog(new ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom));
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, which covers the single permission asked for in
        // each request. An empty array, which the platform passes when a request is interrupted,
        // falls into the denial branch.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 99:
                    // A granted location request sends the enter-results signal again, as if the
                    // button had been tapped a second time.
                    enterResultsRelay.onNext(InstanceHolder.instance);
                    break;
                case 100:
                    cameraPermissionRelay.onNext(InstanceHolder.instance);
                    break;
            }
        } else {
            // A denial of either request ends the flow through scanCancelRelay. The
            // denied-permission dialog is shown for any denied request code, provided getActivity() is not
            // null.
            if (requestCode == 99 || requestCode == 100) {
                scanCancelRelay.onNext(InstanceHolder.instance);
            }
            if (getActivity() != null) {
                PermissionUtils.showPermissionDeniedDialog(getActivity(), this::onPermissionSettingsClicked);
            }
        }
    }

    private void onPermissionSettingsClicked(DialogInterface dialogInterface, int i) {
        PermissionUtils.openAppSettings(getActivity());
    }

    @Override
    public void showNotPaired() {
        // Cancel sits in the positive slot and only dismisses. Enter manually is the one choice
        // here that reaches the presenter.
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom))
                .setTitle(R.string.bt_error_title)
                .setMessage(R.string.bt_error_device_not_paired)
                .setPositiveButton(R.string.cancel, SelfTestFragmentImpl::dismissQuietly)
                .setNeutralButton(R.string.enter_manually, this::onNotPairedEnterManually)
                .create();

        dialog.setOnShowListener(d -> styleNotPairedDialog(dialog, d));
        dialog.show();
    }

    @Override
    public void askSameDate() {
        // Yes and No become TRUE and FALSE on sameDateRelay, which the presenter reads through
        // observeSameDateAnswer.
        DialogUtils.showDialogFromResources(getActivity(),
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
    public void askTurnOnBluetooth() {
        // The dismiss listener also runs after every button, since each handler dismisses. Yes and
        // Enter manually are therefore each followed by a scanCancelRelay emission.
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom))
                .setTitle(R.string.settings_bluetooth_turn_on)
                .setPositiveButton(R.string.yes, this::onBluetoothYes)
                .setNegativeButton(R.string.no, this::onBluetoothNo)
                .setNeutralButton(R.string.enter_manually, this::onBluetoothEnterManually)
                .setOnDismissListener(this::onBluetoothCancel)
                .create();

        dialog.setOnShowListener(d -> styleBluetoothDialog(dialog, d));
        dialog.show();
    }

    @Override
    public Observable<Sign> observeErrorOption() {
        return errorOptionRelay;
    }

    @Override
    public void showBluetoothError(BluetoothError error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom))
                .setTitle(R.string.bt_error_title)
                .setMessage(error.errorResId);

        // A resource id of 0 leaves that button out. A BluetoothError with all three ids at 0
        // gives a dialog with no button at all, so only cancelling the dialog closes it.
        if (error.retryResId != 0) {
            builder.setPositiveButton(error.retryResId, errorButtonListener(Sign.POSITIVE));
        }

        if (error.cancelResId != 0) {
            builder.setNegativeButton(error.cancelResId, errorButtonListener(Sign.NEGATIVE));
        }

        if (error.actionResId != 0) {
            builder.setNeutralButton(error.actionResId, errorButtonListener(Sign.NEUTRAL));
        }

        AlertDialog dialog = builder.create();

        dialog.setOnShowListener(d -> styleErrorDialog(error, dialog, d));
        dialog.show();
    }

    /**
     * Repeats the zero checks of showBluetoothError, so only the buttons that were added get
     * colored.
     */
    private void styleErrorDialog(BluetoothError error, AlertDialog dialog, DialogInterface dialogInterface) {
        if (error.retryResId != 0) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.colorMainButtonBackground));
        }

        if (error.cancelResId != 0) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.colorHistoryBadResultText));
        }

        if (error.actionResId != 0) {
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.colorMainButtonBackground));
        }
    }

    private DialogInterface.OnClickListener errorButtonListener(Sign sign) {
        // Binds the Sign when the button is built, so one shared handler can tell which of the
        // three buttons was tapped.
        return (d, i) -> onErrorOptionClicked(sign, d, i);
    }

    private void onErrorOptionClicked(Sign sign, DialogInterface dialogInterface, int i) {
        // The sign is emitted before the dialog is dismissed.
        errorOptionRelay.onNext(sign);

        dialogInterface.dismiss();
    }

    public void showGapInHistoryDialog() {
        DialogUtils.showDialogWithListener(getActivity(),
                R.string.thank_for_submitting_result,
                R.string.gap_in_history,
                R.string.ok_caps,
                this::onGapInHistoryOk);
    }

    /**
     * After dismissal, the tab at index 1 of R.id.tab_layout is selected. A NullPointerException
     * from a missing view or tab is ignored, and gapInHistoryOkRelay still emits.
     */
    private void onGapInHistoryOk(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();

        try {
            ((TabLayout) getActivity().findViewById(R.id.tab_layout)).getTabAt(1).select();
        } catch (NullPointerException e) {
        }

        gapInHistoryOkRelay.onNext(InstanceHolder.instance);
    }

    @Override
    public void showReadingCount(int newResultsCount) {
        // With newResultsCount 3, the title is new_results_found, the results_found format
        // receives 3, and the button is start, which emits on nextResultRelay. With 0 or any
        // negative count, the no-results texts and close are used, and the button emits on
        // enterManuallyRelay.
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom))
                .setTitle(newResultsCount > 0 ? R.string.new_results_found : R.string.no_new_results)
                .setMessage(newResultsCount > 0
                        ? String.format(getString(R.string.results_found), newResultsCount)
                        : getString(R.string.no_results_found)
                )
                .setPositiveButton(newResultsCount > 0 ? R.string.start : R.string.close,
                        (d, i) -> onResultsDialogButton(newResultsCount, d, i)
                ).create();

        dialog.setOnShowListener(d -> styleResultsDialog(dialog, d));
        dialog.show();
    }

    /**
     * Each call replaces pendingDialog, so onStop only cancels the latest one. index and total fill
     * the title format in that order. The reading's date and value fill the message format.
     */
    @Override
    public void showReading(Decrypter.InrReading reading, int index, int total) {
        // setCancelable(false) stops a back press from closing the dialog. Only OK
        // (nextResultOkRelay), Skip (skipResultRelay) or the cancel in onStop ends it.
        pendingDialog = new AlertDialog.Builder(getActivity())
                .setTitle(String.format(getString(R.string.submit_next_result_title), index, total))
                .setMessage(String.format(getString(R.string.submit_next_result_msg),
                        DateUtils.formatShortDate(reading.getTimestamp()), String.valueOf(reading.getValue())))
                .setPositiveButton(R.string.ok_caps, this::onNextResultYes)
                .setNegativeButton(R.string.skip, this::onNextResultSkip)
                .setCancelable(false)
                .show();
    }

    @Override
    public void notifyContact(boolean enabled, Contact contact) {
        // The SMS is prepared only when notification is enabled and a contact exists. In every
        // other case, including a contact that is set while notification is off, the no-contact
        // dialog appears.
        if (enabled && contact != null) {
            IntentUtils.sendSmsWithTemplate(contact.getNumber(), getActivity());
        } else {
            showContactError(R.string.no_contact_chosen, getResources().getString(R.string.select_contact));
        }
    }

    private void showContactError(int title, String message) {
        DialogUtils.showTextDialogWithListener(getActivity(),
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
    public void showDuplicateWarning() {
        DialogUtils.showDialogWithListener(getActivity(),
                R.string.test_result_warning,
                R.string.test_result_warning_duplicate_msg,
                R.string.ok,
                this::onDuplicateOk);
    }

    private void onDuplicateOk(DialogInterface dialogInterface, int i) {
        // OK on the duplicate warning sends the same FALSE on sameDateRelay as No does in
        // askSameDate.
        sameDateRelay.onNext(Boolean.FALSE);
    }

    @Override
    public void showSubmitted() {
        DialogUtils.showDialogWithListener(
                getActivity(),
                R.string.submit_success,
                R.string.submit_success_message,
                R.string.done,
                this::onSubmitSuccessDone);
    }

    /**
     * Emits the same nextReadingRelay signal as onSorryOk and onSkipNotifyContact. The presenter
     * receives it through observeNextReading.
     */
    private void onSubmitSuccessDone(DialogInterface dialog, int which) {
        nextReadingRelay.onNext(InstanceHolder.instance);
    }

    @Override
    public void askNotifyContact() {
        // Done and onSkipNotifyContact take the argument slots that yes and onSameDateYes take in
        // askSameDate. Done moves on through nextReadingRelay, and notify_contact goes to
        // notifyContactRelay.
        DialogUtils.showDialogFromResources(
                getActivity(),
                R.string.submit_success,
                R.string.submit_success_message,
                R.string.done,
                R.string.notify_contact,
                this::onSkipNotifyContact,
                this::onNotifyContact,
                R.color.colorTabTextSelected,
                R.color.light_red);
    }

    private void onNotifyContact(DialogInterface dialogInterface, int i) {
        notifyContactRelay.onNext(InstanceHolder.instance);
    }

    private void onSkipNotifyContact(DialogInterface dialogInterface, int i) {
        nextReadingRelay.onNext(InstanceHolder.instance);
    }

    @Override
    public Observable<InstanceHolder> observeNextReading() {
        return nextReadingRelay;
    }

    @Override
    public Observable<InstanceHolder> observeSkipReading() {
        // Fed only by the Skip button of the dialog built in showReading.
        return skipResultRelay;
    }

    @Override
    public Observable<InstanceHolder> observeStartReadings() {
        // Fed only by the start button of showReadingCount, which appears when the count is above
        // zero.
        return nextResultRelay;
    }

    @Override
    public Observable<InstanceHolder> observeSubmitReading() {
        // Fed only by the OK button of the dialog built in showReading.
        return nextResultOkRelay;
    }

    @Override
    public Observable<InstanceHolder> observeTurnBluetoothOn() {
        return bluetoothOnRelay;
    }

    @Override
    public Observable<InstanceHolder> observeScanKey() {
        return cameraPermissionRelay;
    }

    private void onSameDateYes(DialogInterface dialogInterface, int i) {
        sameDateRelay.onNext(Boolean.TRUE);
    }

    private void onSameDateNo(DialogInterface dialogInterface, int i) {
        sameDateRelay.onNext(Boolean.FALSE);
    }

    private void onFingerprintYes(DialogInterface dialogInterface, int i) {
        fingerprintRelay.onNext(Boolean.TRUE);
    }

    private void onFingerprintNo(DialogInterface dialogInterface, int i) {
        fingerprintRelay.onNext(Boolean.FALSE);
    }

    @Override
    public void askFingerprintSetup() {
        DialogUtils.showDialogFromResources(getActivity(),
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
        enterManuallyRelay.onNext(InstanceHolder.instance);
        dialog.dismiss();
    }

    /**
     * Yes emits on bluetoothOnRelay, which is read through observeTurnBluetoothOn. No, and the dialog's
     * cancel callback, both emit on scanCancelRelay.
     */
    private void onBluetoothYes(DialogInterface dialog, int which) {
        bluetoothOnRelay.onNext(InstanceHolder.instance);
        dialog.dismiss();
    }

    private void onBluetoothNo(DialogInterface dialog, int which) {
        scanCancelRelay.onNext(InstanceHolder.instance);
        dialog.dismiss();
    }

    private void onBluetoothCancel(DialogInterface dialog) {
        scanCancelRelay.onNext(InstanceHolder.instance);
    }

    private void styleBluetoothDialog(AlertDialog dialog, DialogInterface d) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorMainButtonBackground));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorHistoryBadResultText));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorMainButtonBackground));
    }

    private void styleNotPairedDialog(AlertDialog dialog, DialogInterface d) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorHistoryBadResultText));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorMainButtonBackground));
    }

    private void onNotPairedEnterManually(DialogInterface dialog, int which) {
        // No explicit dismiss is needed, because an AlertDialog closes itself after a button
        // listener runs.
        enterManuallyRelay.onNext(InstanceHolder.instance);
    }

    private static void dismissQuietly(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onResultsDialogButton(int newResultsCount, DialogInterface dialogInterface, int i) {
        if (newResultsCount > 0) {
            nextResultRelay.onNext(InstanceHolder.instance);
        } else {
            enterManuallyRelay.onNext(InstanceHolder.instance);
        }

        dialogInterface.dismiss();
    }

    private void styleResultsDialog(AlertDialog dialog, DialogInterface d) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorMainButtonBackground));
    }

    private void onNextResultYes(DialogInterface dialog, int which) {
        // Neither this handler nor the Skip handler dismisses explicitly. The button click closes
        // pendingDialog, and its non-cancelable setting does not block that.
        nextResultOkRelay.onNext(InstanceHolder.instance);
    }

    private void onNextResultSkip(DialogInterface dialog, int which) {
        skipResultRelay.onNext(InstanceHolder.instance);
    }
}
