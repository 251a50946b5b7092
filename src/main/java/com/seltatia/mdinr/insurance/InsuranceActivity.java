/*
 * Runs the insurance form screen, with primary and secondary insurance fields and a card photo, as
 * the view side of a presenter. User edits and clicks are pushed into PublishSubjects that the
 * presenter reads through the observe methods. Presenter values come back through the
 * subscriptions made in attachView and are written into the fields. Because setText fires the
 * text-changed handlers, those values are echoed back into the same subjects. The photo can come
 * from the camera, the gallery or the last image taken. Camera and storage permissions are
 * requested with codes 100 and 97, and onStart retries after a trip to the settings screen.
 */
package com.seltatia.mdinr.insurance;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.data.data_model.Insurance;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.ui.base.BaseLanguageActivity;
import app.navigation.Screen;
import app.util.DateUtils;
import app.util.DialogUtils;
import app.util.ImagePicker;
import app.util.InstanceHolder;
import app.util.PermissionUtils;

import app.mvp.BasePresenter;
import component.MeterConnection;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class InsuranceActivity extends BaseLanguageActivity<InsuranceView.InsurancePresenter> implements InsuranceView {

    private static final String TAG = "InsuranceActivity";

    @BindView(R.id.tooltip)
    TextView tooltipTextView;

    @BindView(R.id.tv_left_button)
    TextView mTvCancel;

    @BindView(R.id.add_photo_label)
    TextView addPhotoLabel;

    @BindView(R.id.add_photo)
    ImageView addPhoto;

    @BindView(R.id.photo)
    ImageView photoImageView;

    @BindView(R.id.edit_company)
    EditText companyEditText;

    @BindView(R.id.edit_member_id)
    EditText memberIdEditText;

    @BindView(R.id.clear_button)
    Button clearButton;

    @BindView(R.id.edit_member_name)
    EditText memberNameEditText;

    @BindView(R.id.edit_start_date)
    EditText startDateTextView;

    @BindView(R.id.edit_company_secondary)
    EditText companySecondaryEditText;

    @BindView(R.id.edit_member_id_secondary)
    EditText memberIdSecondaryEditText;

    @BindView(R.id.edit_member_name_secondary)
    EditText memberNameSecondaryEditText;

    @BindView(R.id.edit_start_date_secondary)
    EditText startDateSecondaryTextView;

    /**
     * Carries view ids to the presenter, from onClick and from closing the success dialog.
     */
    private PublishSubject<Integer> clickedViewIdSubject = PublishSubject.create();

    /**
     * Each primary subject emits a field's whole text on every change; as PublishSubjects they
     * replay nothing to late subscribers.
     */
    private PublishSubject<String> companyNameSubject = PublishSubject.create();
    private PublishSubject<String> memberNameSubject = PublishSubject.create();
    private PublishSubject<String> memberIdSubject = PublishSubject.create();
    private PublishSubject<String> startDateSubject = PublishSubject.create();

    /**
     * Secondary subjects; changes to these fields also refresh the clear button.
     */
    private PublishSubject<String> companySecondarySubject = PublishSubject.create();
    private PublishSubject<String> memberNameSecondarySubject = PublishSubject.create();
    private PublishSubject<String> memberIdSecondarySubject = PublishSubject.create();
    private PublishSubject<String> startDateSecondarySubject = PublishSubject.create();


    private PublishSubject<InstanceHolder> photoSubject = PublishSubject.create();
    /**
     * Created in onCreate; showLoading and hideLoading use it directly, so they must not run
     * before onCreate.
     */
    private ProgressDialog progressDialog;
    /**
     * Set when the user is sent to app settings after a denial, and read in onStart when the
     * activity returns.
     */
    private boolean pendingCameraPermission;
    private boolean pendingStoragePermission;

    @Override
    protected Screen getTracker() {
        return Screen.INSURANCE;
    }

    @Override
    public Observable<InstanceHolder> observeInsurance() {
        return photoSubject;
    }

    @Override
    public Observable<String> observeSecondaryMemberId() {
        return memberIdSecondarySubject;
    }

    @Override
    public Observable<String> observeSecondaryMemberName() {
        return memberNameSecondarySubject;
    }

    @Override
    public Observable<String> observeSecondaryStartDate() {
        return startDateSecondarySubject;
    }

    @Override
    public Observable<String> observeMemberId() {
        return memberIdSubject;
    }

    @Override
    public Observable<String> observeSecondaryCompany() {
        return companySecondarySubject;
    }

    @Override
    public void openPhotoOptions() {
        // The option order must match the indexes 0, 1 and 2 handled in onPhotoSourceSelected;
        // change both together.
        CharSequence[] options = new CharSequence[]{getString(R.string.insurance_take_photo_camera), getString(R.string.insurance_take_photo_gallery), getString(R.string.insurance_take_photo_last_taken)};

        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom)).setTitle(R.string.insurance_take_photo_message).setItems(options, this::onPhotoSourceSelected).show();
    }

    @Override
    public MeterConnection createMeterConnection() {
        // createPresenter returns this object, so the presenter is the InsuranceComponentFactory
        // built around this activity.
        return new InsuranceComponentFactory(this);
    }

    @Override
    public Observable<String> observeCompany() {
        return companyNameSubject;
    }

    @Override
    public BasePresenter createPresenter() {
        return createMeterConnection();
    }

    @Override
    public void showLoading() {
        // Checked so that repeated calls while loading do not show the dialog again.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public Observable<Integer> observeClickIds() {
        return clickedViewIdSubject;
    }

    @Override
    public void hideLoading() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void clearForm() {
        // Only the secondary fields are cleared; setText(null) fires their text-changed handlers,
        // which emit an empty string for each field.
        companySecondaryEditText.setText(null);
        memberNameSecondaryEditText.setText(null);
        memberIdSecondaryEditText.setText(null);
        startDateSecondaryTextView.setText(null);
        // The start date fields have no text-changed handler, so the empty value is emitted here
        // by hand.
        startDateSecondarySubject.onNext("");
    }

    @Override
    @SuppressLint("CheckResult")
    public void attachView(InsuranceView.InsurancePresenter presenter) {
        super.attachView(presenter);
        // Each presenter stream writes into its matching view; the date setters write the text but
        // do not feed the subjects back.
        bindObservable(presenter.observeCompany()).subscribe(this::setCompanyName);
        bindObservable(presenter.observeMemberName()).subscribe(this::setMemberName);
        bindObservable(presenter.observeMemberId()).subscribe(this::setMemberId);
        bindObservable(presenter.observeStartDate()).subscribe(this::setStartDate);
        bindObservable(presenter.observePhoto()).subscribe(this::setPhoto);

        bindObservable(presenter.observeSecondaryCompany()).subscribe(this::setCompanySecondaryName);
        bindObservable(presenter.observeSecondaryMemberName()).subscribe(this::setMemberNameSecondary);
        bindObservable(presenter.observeSecondaryMemberId()).subscribe(this::setMemberIdSecondary);
        bindObservable(presenter.observeSecondaryStartDate()).subscribe(this::setStartDateSecondary);
    }

    @Override
    public Observable<String> observeMemberName() {
        return memberNameSubject;
    }

    @Override
    public Observable<String> observeStartDate() {
        return startDateSubject;
    }

    @Override
    public void showNoChangesError() {
        DialogUtils.showSimpleDialog(this, R.string.insurance_title, R.string.insurance_apply_changes, R.string.close);

    }

    @Override
    public void showRequiredFieldsError() {
        // After OK, focus moves to the first empty required primary field.
        DialogUtils.showDialogWithListener(this,
                R.string.validation_error,
                R.string.empty_fields,
                R.string.ok,
                ((dialog, which) -> onEmptyFieldsAcknowledged(dialog, which)));
    }

    @Override
    public void showPhoto(Uri photoUri) {
        // The photo is not displayed here; the URI is handed to the crop flow, whose result is
        // handled outside this class.
        ImagePicker.startCrop(photoUri, this);
    }

    private boolean isFieldEmpty(EditText editText) {
        // Whitespace-only text counts as empty, e.g. "  " trims to "".
        return editText.getText().toString().trim().isEmpty();
    }

    @Override
    public void showErrorMessage(int statusCode) {
        // 201 means success and 410 opens the support error dialog; any other code, 200 included,
        // falls to the failure dialog.
        switch (statusCode) {
            case 410:
                showSupportErrorDialog();
                break;
            case 201:
                showInsuranceSuccess();
                break;
            default:
                showInsuranceFailure();
        }
    }

    @OnClick
    void onClick(View view) {
        // Only the id is reported, and the presenter decides what each click means.
        clickedViewIdSubject.onNext(view.getId());
    }

    @OnTextChanged
    void onCompanyChanged(CharSequence text) {
        companyNameSubject.onNext(text.toString());
    }

    @OnTextChanged
    void onCompanySecondaryChanged(CharSequence text) {
        companySecondarySubject.onNext(text.toString());
        updateClearButtonState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_insurance);

        ButterKnife.bind(this);

        // Not cancellable by Back or an outside touch, so only hideLoading closes it.
        progressDialog = new ProgressDialog(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.please_wait));

        mTvCancel.setSelected(true);
    }

    private void onEmptyFieldsAcknowledged(DialogInterface dialog, int which) {
        focusFirstEmptyField();
    }

    @OnTextChanged
    void onMemberIdChanged(CharSequence text) {
        memberIdSubject.onNext(text.toString());
    }

    @OnTextChanged
    void onMemberIdSecondaryChanged(CharSequence text) {
        memberIdSecondarySubject.onNext(text.toString());
        updateClearButtonState();
    }

    @OnTextChanged
    void onMemberNameChanged(CharSequence text) {
        memberNameSubject.onNext(text.toString());
    }

    @OnTextChanged
    void onMemberNameSecondaryChanged(CharSequence text) {
        memberNameSecondarySubject.onNext(text.toString());
        updateClearButtonState();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Both codes match those sent in requestCameraPermission and requestStorageReadPermission.
        // A denial offers a route to app settings.
        if (requestCode == 100) {

            // An interrupted request returns empty arrays, which is treated as a denial; only
            // index 0 is read because one permission is asked for.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ImagePicker.openCamera(this);
            } else {
                PermissionUtils.showPermissionDeniedDialog(this, this::onCameraSettingsRequested);
            }
        } else if (requestCode == 97) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openLastTakenPhoto();
            } else {
                PermissionUtils.showPermissionDeniedDialog(this, this::onStorageSettingsRequested);
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each flag is cleared before acting, so it fires once. Camera takes precedence if both
        // are set. Each path checks its permission again and asks for it if it is still missing.
        if (pendingCameraPermission) {
            pendingCameraPermission = false;
            requestCameraPermission();
        } else if (pendingStoragePermission) {
            pendingStoragePermission = false;
            requestStorageReadPermission();
        }


    }

    private void setCompanyName(String text) {
        companyEditText.setText(text);
    }

    private void onCameraSettingsRequested(DialogInterface dialog, int which) {
        // Makes onStart ask for the permission again when the user comes back from settings.
        pendingCameraPermission = true;
        PermissionUtils.openAppSettings(this);
    }

    private void setCompanySecondaryName(String text) {
        companySecondaryEditText.setText(text);
        updateClearButtonState();
    }

    private void onStorageSettingsRequested(DialogInterface dialog, int which) {
        pendingStoragePermission = true;
        PermissionUtils.openAppSettings(this);
    }

    private void setMemberId(String text) {
        memberIdEditText.setText(text);
    }

    private void setMemberIdSecondary(String text) {
        memberIdSecondaryEditText.setText(text);
        updateClearButtonState();
    }

    private void setMemberName(String text) {
        memberNameEditText.setText(text);
    }

    private void setMemberNameSecondary(String text) {
        memberNameSecondaryEditText.setText(text);
        updateClearButtonState();
    }

    private void setPhoto(Bitmap bitmap) {
        photoImageView.setImageBitmap(bitmap);
        // Replace the "add photo" placeholder with the photo on first display
        if (photoImageView.getVisibility() != View.VISIBLE) {
            photoImageView.setVisibility(View.VISIBLE);
            addPhoto.setVisibility(View.GONE);
            addPhotoLabel.setVisibility(View.GONE);
        }
    }

    private void setStartDate(String text) {
        startDateTextView.setText(text);
    }

    @OnClick
    void startDateClick() {
        // The field's current text becomes the picker's starting date.
        showDatePicker(startDateSubject, startDateTextView.getText().toString());
    }

    private void setStartDateSecondary(String text) {
        startDateSecondaryTextView.setText(text);
        updateClearButtonState();
    }

    @OnClick
    void startDateSecondaryClick() {
        showDatePicker(startDateSecondarySubject, startDateSecondaryTextView.getText().toString());
    }

    /**
     * Only company, member name and member id are checked, in that order; if none is empty, focus
     * stays where it is.
     */
    private void focusFirstEmptyField() {
        View firstEmptyField;

        if (isFieldEmpty(companyEditText)) {
            firstEmptyField = companyEditText;
        } else if (isFieldEmpty(memberNameEditText)) {
            firstEmptyField = memberNameEditText;
        } else if (isFieldEmpty(memberIdEditText)) {
            firstEmptyField = memberIdEditText;
        } else {
            return;
        }

        firstEmptyField.requestFocus();
    }

    private void showDatePicker(PublishSubject<String> dateSubject, String initialDate) {
        // Example in a zone at UTC-5 with no daylight saving: a parsed local midnight is 05:00
        // UTC, and adding a ZONE_OFFSET of -18,000,000 ms moves it to 00:00 UTC of the same day,
        // which is the day the picker shows.
        Calendar calendarInstance = Calendar.getInstance();

        // An empty field keeps the current date and time; a text that does not parse as MM/dd/yy
        // is logged and also leaves the current date.
        if (!initialDate.isEmpty()) {
            DateFormat format = new SimpleDateFormat("MM/dd/yy", Locale.getDefault());

            try {
                calendarInstance.setTime(format.parse(initialDate));
            } catch (ParseException e) {
                Log.e(TAG, "showDatePickerDialog: " + e.getMessage());
            }

        }

        // The picker reads its selection in UTC, so the local date and time are given as the same
        // date and time in UTC.
        MaterialDatePicker datePickerDialogInstance = MaterialDatePicker.Builder.datePicker().setTheme(R.style.DatePicker).setSelection(calendarInstance.getTimeInMillis() + calendarInstance.get(Calendar.ZONE_OFFSET) + calendarInstance.get(Calendar.DST_OFFSET)).build();

        // The builder is used raw, so the cast gives the lambda its Long selection type.
        datePickerDialogInstance.addOnPositiveButtonClickListener((MaterialPickerOnPositiveButtonClickListener<Long>) date -> emitSelectedDate(dateSubject, date));
        datePickerDialogInstance.show(getSupportFragmentManager(), "MaterialDatePicker");
    }

    /**
     * Static and tied to no field: the subject passed in decides whether the primary or the
     * secondary start date receives the formatted text.
     */
    private static void emitSelectedDate(PublishSubject<String> dateStringSubject, Long date) {
        Calendar calendarInstance = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // The picker gives the day's midnight in UTC, so it is read in UTC. Calendar.MONTH is
        // zero-based (March = 2) and is passed to formatDate as is.
        calendarInstance.setTimeInMillis(date);

        String formattedDate = DateUtils.formatDate(calendarInstance.get(Calendar.YEAR), calendarInstance.get(Calendar.MONTH), calendarInstance.get(Calendar.DATE));

        dateStringSubject.onNext(formattedDate);
    }

    private void showInsuranceFailure() {
        DialogUtils.showSimpleDialog(this, R.string.insurance_title, R.string.insurance_request_failed, R.string.close);

    }

    private void showSupportErrorDialog() {
        DialogUtils.showSimpleDialog(this,
                R.string.support_message_error_dialog_msg,
                R.string.insurance_request_failed, R.string.close);
    }

    private void showInsuranceSuccess() {
        // Closing this dialog runs onSuccessAcknowledged.
        DialogUtils.showDialogWithListener(this, R.string.insurance_title, R.string.insurance_request_success,
                R.string.close, (dialogInterface, i) -> onSuccessAcknowledged(dialogInterface, i));

    }

    private void requestCameraPermission() {
        // With the permission already granted, the camera opens at once; otherwise the answer
        // arrives in onRequestPermissionsResult under code 100.
        if (!PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
            PermissionUtils.requestPermission(this, 100, Manifest.permission.CAMERA);
        } else {
            ImagePicker.openCamera(this);
        }
    }

    private void requestStorageReadPermission() {

        if (!PermissionUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionUtils.requestPermission(this, 97, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            openLastTakenPhoto();
        }
    }

    private void openLastTakenPhoto() {
        // The last image goes through the same crop flow as the other photo sources.
        showPhoto(ImagePicker.getLastImageUri(this));
    }

    public static Bundle toBundle(List<Insurance> insuranceList) {
        Bundle bundle = new Bundle();
        // Copied into an ArrayList because putSerializable needs a Serializable object; the
        // elements must be serializable when the bundle is written, and the key must match
        // extractInsurances.
        bundle.putSerializable("intent_key_insurances", new ArrayList<>(insuranceList));

        return bundle;
    }

    @SuppressWarnings("unchecked")
    public static List<Insurance> extractInsurances(Bundle values) {
        // Returns null when the bundle holds nothing under this key.
        return (List<Insurance>) values.getSerializable("intent_key_insurances");
    }

    private void onSuccessAcknowledged(DialogInterface dialogInterface, int i) {
        // Reported as a click on the left button
        clickedViewIdSubject.onNext(R.id.tv_left_button);
    }

    private void onPhotoSourceSelected(DialogInterface dialogInterface, int which) {
        // The list dialog is closed first; any index outside 0 to 2 does nothing.
        dialogInterface.dismiss();

        switch (which) {
            case 0:
                requestCameraPermission();
                break;
            case 1:
                ImagePicker.openGallery(this);
                break;
            case 2:
                requestStorageReadPermission();
                break;
            default:
                return;
        }
    }

    private void updateClearButtonState() {

        // Any secondary field with text enables the button, even if that text is only whitespace.
        boolean isAnySecondarySet = companySecondaryEditText.getText().length() > 0 ||
                                    memberNameSecondaryEditText.getText().length() > 0 ||
                                    memberIdSecondaryEditText.getText().length() > 0 ||
                                    startDateSecondaryTextView.getText().length() > 0;

        clearButton.setEnabled(isAnySecondarySet);
    }

}
