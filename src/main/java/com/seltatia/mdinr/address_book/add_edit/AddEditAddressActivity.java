/*
 * Form screen for creating or editing one address. onCreate reads an optional JSON-encoded Address
 * from the intent: if one is present the form is prefilled and that object is edited, otherwise a
 * new active, non-default temporary address is started. Text and switch listeners copy each input
 * into the address as it changes; the two ZIP parts are the exception, kept apart and joined only
 * at save. Saving checks the network and validates the address and phone, then runs any
 * shipping-default and permanent confirmations before emitting the address on saveSubject; cancel
 * clicks go out on cancelSubject.
 */
package com.seltatia.mdinr.address_book.add_edit;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.data.data_model.Address;

import component.ComponentProvider;
import component.MeterConnection;

import app.navigation.Screen;

import app.ui.base.BaseLanguageActivity;

import app.util.DialogUtils;
import app.util.InstanceHolder;
import app.util.KeyboardHelper;
import app.util.NetworkUtils;
import app.util.StringUtils;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class AddEditAddressActivity extends BaseLanguageActivity<AddEditAddressContract.AddEditAddressPresenterContract> implements AddEditAddressContract {

    private static final String TAG =  AddEditAddressActivity.class.getSimpleName();

    /**
     * The first two characters of each entry are used as the state code in onStateConfirmed.
     */
    @BindArray(R.array.us_state_code_pairs)
    String[] mStates;

    @BindView(R.id.tv_screen_title)
    TextView mTvScreenTitle;

    @BindView(R.id.tv_left_button)
    TextView mTvCancel;

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    @BindView(R.id.edt_address1)
    EditText mEtAddress1;

    @BindView(R.id.edt_address2)
    EditText mEtAddress2;

    @BindView(R.id.edt_address3)
    EditText mEtAddress3;

    @BindView(R.id.edt_city)
    EditText mEtCity;

    @BindView(R.id.edt_zip1)
    EditText mEtZip1;

    @BindView(R.id.edt_zip2)
    EditText mEtZip2;

    @BindView(R.id.edt_phone)
    EditText mEtPhone;

    @BindView(R.id.et_state_code)
    TextView mStateCode;

    @BindView(R.id.edt_address1_layout)
    TextInputLayout edtAddress1Layout;

    @BindView(R.id.et_state_code_layout)
    TextInputLayout etStateCodeLayout;

    @BindView(R.id.tv_shipping_default)
    TextView mTvShippingDefaultLabel;

    @BindView(R.id.tv_permanent_address)
    TextView mTvPermanentAddressLabel;

    @BindView(R.id.sw_shipping_default)
    SwitchCompat switchShippingDefault;

    @BindView(R.id.sw_permanent_address)
    SwitchCompat switchPermanentAddress;

    /**
     * Emits once per Cancel tap; the presenter reads it through observeCancelClicks.
     */
    private PublishSubject<InstanceHolder> cancelSubject = PublishSubject.create();
    /**
     * Emits the same mutable address instance each time a save passes validation and every
     * confirmation.
     */
    private PublishSubject<Address> saveSubject = PublishSubject.create();

    /**
     * The object the form edits; in edit mode onCreate replaces it with the decoded address.
     */
    private Address address = new Address();

    /**
     * Row highlighted when the state picker opens; 0 by default and reset to 0 when the picker is
     * cancelled.
     */
    private int selectedStateIndex = 0;
    /**
     * The two ZIP inputs are stored here rather than in the address until validateAndSave joins
     * them.
     */
    private String zip1 = "";
    private String zip2 = "";

    /**
     * The key must match the one onCreate reads; Gson serialises the whole Address to a JSON
     * string.
     */
    public static Bundle createEditArguments(Address address) {
        Bundle extras = new Bundle();
        extras.putString("intent_key_address_to_edit_json", new Gson().toJson(address));
        return extras;
    }

    /**
     * One listener serves every text field. The change is attributed to whichever view has focus,
     * and nothing is recorded when no view is focused.
     */
    @OnTextChanged
    void addressValueChanged(CharSequence text){
        if(getCurrentFocus() !=null){
            switch (getCurrentFocus().getId()){
                case R.id.edt_address1:
                    address.setAddress1(text.toString());
                    break;

                case R.id.edt_address2:
                    address.setAddress2(text.toString());
                    break;

                case R.id.edt_address3:
                    address.setAddress3(text.toString());
                    break;

                case R.id.edt_city:
                    address.setCity(text.toString());
                    break;

                case R.id.edt_phone:
                    address.setPhone(text.toString());
                    break;

                case R.id.edt_zip1:
                    // The second ZIP field is enabled only while the first has text; clearing the
                    // first does not clear the stored second part.
                    mEtZip2.setEnabled(!TextUtils.isEmpty(text));
                    zip1=text.toString();
                    break;

                case R.id.edt_zip2:
                    zip2=text.toString();
                    break;
            }
        }
    }



    @OnCheckedChanged
    void setIsShippingAddress(boolean isChecked){
        address.setIsShippingAddress(isChecked);
    }

    @OnCheckedChanged
    void setPermanentAddress(boolean isChecked){
        address.setAddressTypeId(isChecked? 1:2);
        address.setAddressTypeName(isChecked? "Permanent":"Temporary");
    }

    @Override
    public Observable<Address> observeAddress() {
        return saveSubject;
    }

    @Override
    public Observable<InstanceHolder> observeCancelClicks() {
        return cancelSubject;
    }


    /**
     * Both checks run before branching. A bad address wins over a bad phone, and within the
     * address, a bad ZIP wins over empty fields. When everything is valid, the shipping
     * confirmation comes first and its handlers lead on to the permanent confirmation or the save.
     */
    private void validateAndSave (){
        address.setZip(StringUtils.joinNonEmpty(zip1, zip2));

        boolean addressValid = isAddressValid();
        boolean phoneValid = isPhoneValid();
        if(addressValid && phoneValid){
            KeyboardHelper.hideKeyboard(this, getCurrentFocus());
            if (switchShippingDefault.isChecked()) confirmShippingDefaultChange();
            else if(switchPermanentAddress.isChecked()) confirmPermanentChange();
            else saveAddress();
        }else if(!addressValid){
            if (!isZipValid()) showInvalidZipDialog(this::onZipInvalidRetry);
            else showEmptyFieldsDialog(this::onEmptyFieldsRetry);
        }else{
            // Reached only when the address is valid and the phone is not, so the phone here is
            // non-null and non-empty; non-digit characters are reported before length.
            String phone = address.getPhone();
            if(!TextUtils.isDigitsOnly(phone)){
                showInvalidPhoneCharsDialog(this::onInvalidPhoneChars);
            }else if(phone.length() != 10){
                showInvalidPhoneLengthDialog(this::onInvalidPhoneLength);
            }
        }
    }

    /**
     * Connectivity is checked again at emit time, since a confirmation dialog may be answered well
     * after the check in onClick.
     */
    private void saveAddress() {
        if(NetworkUtils.isNetworkAvailable(this)) {
            saveSubject.onNext(address);
        } else {
            AddEditAddressActivity.this.showNoInternetDialog();
        }
    }

    private void showEmptyFieldsDialog(DialogInterface.OnClickListener listener){
        DialogUtils.showDialogWithListener(this, R.string.validation_error, R.string.empty_fields, R.string.ok, listener);
    }

    private void showInvalidPhoneCharsDialog(DialogInterface.OnClickListener listener){
        DialogUtils.showDialogWithListener(this, R.string.validation_error, R.string.invalid_phone_chars, R.string.ok, listener);
    }

    private void showInvalidPhoneLengthDialog(DialogInterface.OnClickListener listener){
        DialogUtils.showDialogWithListener(this, R.string.validation_error, R.string.invalid_phone_lenght, R.string.ok, listener);
    }

    private void showInvalidZipDialog(DialogInterface.OnClickListener listener){
        DialogUtils.showDialogWithListener(this, R.string.validation_error, R.string.invalid_zip, R.string.ok, listener);
    }

    /**
     * Only address1, city, state and the joined ZIP are required; address2, address3 and phone are
     * not checked here.
     */
    private boolean isAddressValid(){
        return address.getAddress1() != null && !TextUtils.isEmpty(address.getAddress1())
                && address.getCity() != null && !TextUtils.isEmpty(address.getCity())
                && address.getState() != null && !TextUtils.isEmpty(address.getState())
                && isZipValid();
    }

    /**
     * An absent or empty phone passes; otherwise it must be exactly 10 digits, so "555123456" (9
     * digits) and "(555)1234567" both fail.
     */
    private boolean isPhoneValid(){
        String phone = address.getPhone();
        return phone == null
                || phone.length() == 0
                || phone.length() == 10 && TextUtils.isDigitsOnly(phone);

    }

    private boolean isZipValid(){
        return StringUtils.isZipCode(address.getZip());
    }

    private void showProgress(Boolean showProgressbar) {
        mProgressBar.setVisibility(showProgressbar ? View.VISIBLE : View.GONE);
    }

    /**
     * Declining the default only unchecks the switch. If the permanent switch is on, its
     * confirmation follows; otherwise nothing is saved.
     */
    private void onShippingDefaultCancelled(DialogInterface dialog, int id){
        switchShippingDefault.setChecked(false);
        if(switchPermanentAddress.isChecked()) confirmPermanentChange();
    }

    private void onShippingDefaultConfirmed(DialogInterface dialog, int id){
        if (switchPermanentAddress.isChecked()) confirmPermanentChange();
        else saveAddress();
    }

    private void onPermanentConfirmed(DialogInterface dialog, int id){
        saveAddress();
    }

    /**
     * Declining ends the flow without saving.
     */
    private void onPermanentCancelled(DialogInterface dialog, int id){
        switchPermanentAddress.setChecked(false);
    }

    /**
     * Records the tapped row only; the address's state changes when OK is pressed.
     */
    private void onStateSelected(DialogInterface dialog, int which){
        selectedStateIndex = which;
    }

    private void onStateCancelled(DialogInterface dialog, int which){
        // Also re-enables the state field that onClick disabled while the picker was open.
        selectedStateIndex = 0;
        mStateCode.setEnabled(true);
        etStateCodeLayout.setEnabled(true);
    }

    private void onStateConfirmed(DialogInterface dialog, int which) {
        // Takes the chosen entry's two-character prefix and writes it to both the field and the
        // address.
        String stateCode = mStates[selectedStateIndex].substring(0, 2);
        mStateCode.setText(stateCode);
        address.setState(stateCode);
        mStateCode.setEnabled(true);
        etStateCodeLayout.setEnabled(true);
    }

    /**
     * Runs from the show listener, because an AlertDialog's buttons exist only once the dialog has
     * been shown.
     */
    private void styleDialogButtons(AlertDialog dialog, DialogInterface dialogInterface) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorMainButtonBackground));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.colorHistoryBadResultText));
    }

    private void onZipInvalidRetry(DialogInterface dialogInterface, int i) {
        focusInvalidField();
    }

    private void onEmptyFieldsRetry(DialogInterface dialogInterface, int i) {
        focusInvalidField();
    }

    private void onInvalidPhoneChars(DialogInterface dialogInterface, int i) {
        // Focus is requested before the text is replaced, so the focus-keyed text listener
        // attributes the stripped number to the phone field.
        mEtPhone.requestFocus();
        stripPhoneNonDigits();
        mEtPhone.setSelection(mEtPhone.getText().length());
    }

    private void onInvalidPhoneLength(DialogInterface dialogInterface, int i) {
        focusInvalidField();
    }

    /**
     * Rewrites the phone field with digits only, for example "555-123-4567" becomes "5551234567".
     */
    private void stripPhoneNonDigits(){
        String field = address.getPhone();
        StringBuilder builder = new StringBuilder();
        for(Character c : field.toCharArray())
            if(Character.isDigit(c)) builder.append(c);
        mEtPhone.setText(builder.toString());
    }

    /**
     * Checks fields in form order and focuses the first that fails: a missing state opens the
     * picker instead, ZIP1 fails under 5 characters, ZIP2 fails at 1 to 3, and phone fails at 1 to
     * 9 characters or with non-digits. If none fails, nothing is focused.
     */
    private void focusInvalidField() {
        View focus;
        if (address.getAddress1()==null || TextUtils.isEmpty(address.getAddress1())) focus = mEtAddress1;
        else if(address.getCity()==null || TextUtils.isEmpty(address.getCity())) focus = mEtCity;
        else if(address.getState()==null || TextUtils.isEmpty(address.getState())){
            showStatePicker();
            return;
        }else if (mEtZip1.getText().toString().length() < 5) focus = mEtZip1;
        else if(mEtZip2.getText().toString().length()>0 && mEtZip2.getText().toString().length()<4) focus = mEtZip2;
        else if(mEtPhone.getText().length()>0 && mEtPhone.getText().length()<10 || !TextUtils.isDigitsOnly(mEtPhone.getText())) focus = mEtPhone;
        else return;

        focus.requestFocus();
    }


    private void populateFields(Address address) {
        mEtAddress1.setText(address.getAddress1());
        mEtAddress2.setText(address.getAddress2());
        mEtAddress3.setText(address.getAddress3());
        mEtCity.setText(address.getCity());
        mStateCode.setText(address.getState());
        // The ZIP fields are filled from zip1 and zip2, which onCreate has already split from the
        // address's ZIP.
        mEtZip1.setText(zip1);
        mEtZip2.setText(zip2);
        mEtPhone.setText(address.getPhone());
        mTvShippingDefaultLabel.setText(getString(
                address.isShippingAddress()? R.string.address_book_this_is_default_shipping_address : R.string.address_book_make_shipping_default));
        // INVISIBLE hides a switch that would have no effect while keeping its space in the
        // layout; the label switches to the "already set" wording.
        switchShippingDefault.setVisibility(address.isShippingAddress()?  View.INVISIBLE : View.VISIBLE);

        mTvPermanentAddressLabel.setText(getString(address.isPermanent()? R.string.address_book_this_is_permanent_address : R.string.address_book_make_permanent));
        switchPermanentAddress.setVisibility(address.isPermanent()? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Yes continues the chain and No unchecks the switch; both buttons are drawn in the given
     * colours.
     */
    private void confirmShippingDefaultChange(){
        DialogUtils.showColoredDialog(this, R.string.address_book_dialog_change_default_shipping_msg,
                R.string.yes, R.string.no, this::onShippingDefaultConfirmed, this::onShippingDefaultCancelled,
                R.color.colorTabTextSelected, R.color.light_red);
    }

    private void confirmPermanentChange(){
        DialogUtils.showColoredDialog(this, R.string.address_book_dialog_change_permanent_msg,
                R.string.yes, R.string.no, this::onPermanentConfirmed, this::onPermanentCancelled,
                R.color.colorTabTextSelected, R.color.light_red);
    }

    /**
     * The picker can't be dismissed by tapping outside it, so only Cancel or OK close it, and each
     * re-enables the state field.
     */
    private void showStatePicker() {
        AlertDialog ad = new AlertDialog.Builder(new ContextThemeWrapper(this,
                R.style.AlertDialogCustom))
                .setCancelable(false)
                .setTitle(R.string.select_state)
                .setSingleChoiceItems(mStates, selectedStateIndex, this::onStateSelected)
                .setNegativeButton(R.string.cancel, this::onStateCancelled)
                .setPositiveButton(R.string.ok, this::onStateConfirmed)
                .create();

        ad.setOnShowListener(dialogInterface -> styleDialogButtons(ad, dialogInterface));
        ad.show();
    }


    @SuppressLint("CheckResult")
    @Override
    public void onPresenterReady(AddEditAddressPresenterContract presenter) {
        super.onPresenterReady(presenter);
        // The progress bar follows the presenter's loading stream, and the subscription is bound
        // to this activity's lifecycle.
        bindToLifecycle(presenter.observeLoading()).subscribe(this::showProgress);
    }

    @Override
    protected Screen getTracker() {
        return Screen.ADD_EDIT_ADDRESS;
    }

    @Override
    public ComponentProvider createComponentCompat() {
        // Delegates, so both factory methods yield the same AddEditAddressFactory kind.
        return createComponent();
    }

    @Override
    public MeterConnection createComponent() {
        return new AddEditAddressFactory(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_address);
        ButterKnife.bind(this);
        // Gson returns null for a null JSON string, so an intent without the extra gives a null
        // address and add mode.
        Address addressToEdit = new Gson().fromJson(
                getIntent().getStringExtra("intent_key_address_to_edit_json"), Address.class);
        Log.d(TAG, "Launch AddEditAddress Activity with address:" + addressToEdit);

        // An extra that is present but decodes to null closes the screen.
        if (getIntent().hasExtra("intent_key_address_to_edit_json") && addressToEdit == null)
            finish();

        if (addressToEdit != null) {
            mTvScreenTitle.setText(R.string.edit_address);
            address = addressToEdit;

            // Splits the stored ZIP into its two inputs and enables the second; the picker row is
            // found by matching the entries' prefixes against the current state.
            String[] zips = StringUtils.splitZipCode(address.getZip());
            zip1 = zips[0];
            zip2 = zips[1];

            mEtZip2.setEnabled(true);
            selectedStateIndex = StringUtils.indexOfPrefix(mStates, address.getState());
            populateFields(addressToEdit);

        } else {
            mTvScreenTitle.setText(R.string.add_address);
            // These defaults match the unchecked positions of both switches, so a new address is a
            // temporary, non-default one until the user toggles them.
            address.setActive(true);
            address.setIsShippingAddress(false);
            address.setAddressTypeId(2);
            address.setAddressTypeName("Temporary");
        }

        mTvCancel.setSelected(true);
    }

    @OnClick
    void onClick(View clickedView) {
        switch (clickedView.getId()) {
            // The field and its layout both open the picker and stay disabled until OK or Cancel
            // re-enables them.
            case R.id.et_state_code:
            case R.id.et_state_code_layout:
                mStateCode.setEnabled(false);
                etStateCodeLayout.setEnabled(false);
                showStatePicker();
                break;
            case R.id.tv_left_button:
                cancelSubject.onNext(InstanceHolder.instance);
                break;

            case R.id.tv_right_button:
                // With no connection a dialog is shown and validation is skipped entirely.
                if(!NetworkUtils.isNetworkAvailable(this)) {
                    showNoInternetDialog();
                    return;
                }
                validateAndSave();
                break;
        }
    }
}
