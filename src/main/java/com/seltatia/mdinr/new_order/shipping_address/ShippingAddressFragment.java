/*
 * Form for entering a new shipping address. Text changes are routed by the focused view into a
 * single ShippingAddress, except zip codes, which are kept as two parts. The state is picked from
 * a dialog of R.array.states, and the first two characters of the chosen entry are stored. The OK
 * button and the keyboard's editor action both call onSaveClicked, which joins the zip parts,
 * validates and then emits the address to the presenter. If validation fails, a dialog appears
 * whose OK focuses the first field that needs fixing.
 */
package com.seltatia.mdinr.new_order.shipping_address;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.addressbook.AddressEditView;
import app.request.BaseFragment;
import io.reactivex.subjects.PublishSubject;
import app.mvp.BasePresenter;
import io.reactivex.Observable;
import shipping.ShippingAddressPresenter;
import app.util.DialogUtils;
import app.util.InstanceHolder;
import app.util.KeyboardHelper;
import app.util.StringUtils;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.google.android.material.textfield.TextInputLayout;
import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.data.data_model.ShippingAddress;

public class ShippingAddressFragment extends BaseFragment<AddressEditView.AddressEditPresenter> implements AddressEditView {
    /**
     * The two zip parts are joined only at save time; the second field is enabled only while the
     * first has text.
     */
    private String zip1Value = "";
    private String zip2Value = "";

    private PublishSubject<ShippingAddress> addressSubject = PublishSubject.create();
    private PublishSubject<InstanceHolder> backRelay = PublishSubject.create();

    @BindView(R.id.edt_address1)
    EditText editAddress1;
    @BindView(R.id.edt_city)
    EditText editCity;
    @BindView(R.id.edt_zip1)
    EditText editZip1EditText;
    @BindView(R.id.edt_zip2)
    EditText zip2EditText;
    @BindView(R.id.et_state_code)
    EditText stateCodeTextView;
    @BindView(R.id.et_state_code_layout)
    TextInputLayout etStateCodeLayout;
    @BindView(R.id.tv_left_button)
    TextView mTvCancel;

    /**
     * A single instance is changed in place and emitted on each successful save, so the same
     * object is sent each time.
     */
    private ShippingAddress address = new ShippingAddress();

    /**
     * Index into R.array.states. It becomes the dialog's preselected entry and is reset to 0 on
     * cancel.
     */
    private int selectedStateIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shipping_address;
    }

    @Override
    public BasePresenter createPresenter() {
        return new ShippingAddressPresenter(this);
    }

    @Override
    protected void initViews() {
        editZip1EditText.setOnKeyListener((v, keyCode, event) -> onZip1KeyDown(v, keyCode, event));
        mTvCancel.setSelected(true);
    }

    // Delete in the first zip field clears and disables the second one
    private boolean onZip1KeyDown(View v, int keyCode, KeyEvent event) {
        // The key action is not checked, so both key-down and key-up of delete clear the second
        // zip field.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            zip2EditText.setText("");
            zip2EditText.setEnabled(false);
            zip2Value = "";
        }
        // Returning false leaves the event unconsumed, so the delete still edits the first zip
        // field.
        return false;
    }

    /**
     * Only the first failing field gets focus. A missing state opens the picker instead. A zip
     * that fails isZipCode but passes these length checks focuses nothing.
     */
    private void focusFirstInvalidField() {

        if (address.getAddress1() == null || TextUtils.isEmpty(address.getAddress1())) {
            editAddress1.requestFocus();
            return;
        }

        if (address.getCity() == null || TextUtils.isEmpty(address.getCity())) {
            editCity.requestFocus();
            return;
        }

        if (address.getState() == null || TextUtils.isEmpty(address.getState())) {
            showStateDialog();
            return;
        }

        if (editZip1EditText.getText().toString().length() < 5) {
            editZip1EditText.requestFocus();
            return;
        }

        // An empty second part is allowed; only one to three digits count as incomplete.
        if (zip2EditText.getText().toString().length() > 0 && zip2EditText.getText().toString().length() < 4) {
            zip2EditText.requestFocus();
            return;
        }
    }

    private void showStateDialog() {
        // The same array backs the dialog and the OK handler, so the confirmed index maps to the
        // entry the user saw.
        String[] stateArray = getResources().getStringArray(R.array.states);
        // Not cancelable, so only OK or Cancel closes it, and each of those re-enables the state
        // field that stateClick disabled.
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom))
                .setCancelable(false)
                .setTitle(R.string.select_state)
                .setSingleChoiceItems(R.array.states, selectedStateIndex, (d, i) -> onStateSelected(d, i))
                .setNegativeButton(R.string.cancel, (d, i) ->onStateCancelled(d, i))
                .setPositiveButton(R.string.ok, (d, i) -> onStateConfirmed(stateArray, d, i))
                .create();
        // Dialog buttons exist only once the dialog is shown, hence the recolouring in the show
        // listener.
        dialog.setOnShowListener(d -> styleDialogButtons(dialog, d));
        dialog.show();

    }

    private void styleDialogButtons(AlertDialog dialog, DialogInterface d) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorMainButtonBackground));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorHistoryBadResultText));
    }

    private void showValidationError(DialogInterface.OnClickListener listener) {
        // Returns without a dialog when getActivity() gives null.
        if (getActivity() == null) return;

        DialogUtils.showDialogResThreeButtons(getActivity(),
                R.string.validation_error,
                R.string.empty_fields,
                R.string.ok,
                listener, R.color.blue);
    }

    /**
     * Runs when OK is pressed on the validation error dialog.
     */
    private void onValidationOk(DialogInterface dialog, int which) {
        focusFirstInvalidField();
    }

    private boolean isFormValid() {
        return !(address.getAddress1() == null || TextUtils.isEmpty(address.getAddress1())) &&
               !(address.getCity() == null || TextUtils.isEmpty(address.getCity())) &&
               !(address.getState() == null || TextUtils.isEmpty(address.getState())) &&
               StringUtils.isZipCode(address.getZip());
    }

    private void onStateSelected(DialogInterface dialog, int which) {
        // Only the radio choice is recorded here; the address changes only when OK is pressed.
        selectedStateIndex = which;
    }

    private void onStateCancelled(DialogInterface dialog, int which) {
        selectedStateIndex = 0;
        stateCodeTextView.setEnabled(true);
        etStateCodeLayout.setEnabled(true);
    }

    private void onStateConfirmed(String[] stateArray, DialogInterface dialog, int which) {
        // An entry starting "TX" stores "TX". If the user never moves the selection, the
        // preselected entry at index 0 is used.
        String stateCode = stateArray[selectedStateIndex].substring(0, 2);
        stateCodeTextView.setText(stateCode);
        address.setState(stateCode);
        stateCodeTextView.setEnabled(true);
        etStateCodeLayout.setEnabled(true);
    }

    @OnTextChanged
    void addressValueChanged(CharSequence text) {
        // The focused view decides which value the text is stored in. With no getActivity() or no focused
        // view, the change is dropped.
        if (getActivity() == null || getActivity().getCurrentFocus() == null) return;
        switch (getActivity().getCurrentFocus().getId()) {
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
            case R.id.edt_zip1:
                // Clearing the first zip disables the second but keeps `zip2Value`; the delete key
                // listener resets that value.
                zip2EditText.setEnabled(!TextUtils.isEmpty(text));
                zip1Value = text.toString();
                break;
            case R.id.edt_zip2:
                zip2Value = text.toString();
                break;
        }
    }

    @OnClick
    void backButtonClick() {
        backRelay.onNext(InstanceHolder.instance);
    }

    @OnEditorAction
    boolean doneClick() {
        onSaveClicked();
        return false;
    }

    @OnClick
    void okButtonClick() {
        onSaveClicked();
    }

    @Override
    public void onSaveClicked() {
        // Zip is rebuilt from both parts on every save, so edits after a failed attempt are picked
        // up.
        address.setZip(StringUtils.joinNonEmpty(zip1Value, zip2Value));
        if (isFormValid()) {
            if (getActivity() != null) {
                // The keyboard is hidden before emitting, and only while the fragment is attached.
                KeyboardHelper.hideKeyboard(getActivity(), getActivity().getCurrentFocus());
            }
            addressSubject.onNext(address);
        }
        else {
            showValidationError((d, w) -> onValidationOk(d, w));
        }
    }

    @Override
    public Observable<ShippingAddress> observeAddressForm() {
        return addressSubject;
    }

    @OnClick
    void stateClick() {
        // The state field stays disabled while the dialog is open; onStateConfirmed and
        // onStateCancelled enable it again.
        stateCodeTextView.setEnabled(false);
        etStateCodeLayout.setEnabled(false);
        showStateDialog();
    }

    @Override
    public Observable<InstanceHolder> observeBack() {
        return backRelay;
    }
}
