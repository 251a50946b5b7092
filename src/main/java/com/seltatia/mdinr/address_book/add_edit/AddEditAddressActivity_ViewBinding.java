/*
 * Connects an AddEditAddressActivity to the views under a root view and sends their events back to
 * it. The constructor looks up each view by id, stores it in the activity's fields and attaches
 * listeners. Clicks on the left button, right button, state code field and its layout go to
 * target.onClick, and typing in the seven address, city, zip and phone fields goes to
 * target.addressValueChanged. The two switches pass their checked state to setIsShippingAddress
 * and setPermanentAddress. Each view given a listener is also kept here, so unbind can detach
 * exactly those listeners and null the activity's view fields.
 */
package com.seltatia.mdinr.address_book.add_edit;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.seltatia.lincare.mdinr.R;

public class AddEditAddressActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null here as the sign that bindings
   * were already cleared.
   */
  private AddEditAddressActivity target;

  /**
   * Views that receive a listener are held here so unbind can remove it; views bound without a
   * listener, such as the title or the progress bar, get no field here.
   */
  private View leftButtonView;

  private View address1View;

  /**
   * Kept because removeTextChangedListener only removes the same instance that was added; the
   * other watcher fields follow the same rule.
   */
  private TextWatcher address1TextWatcher;

  private View address2View;

  private TextWatcher address2TextWatcher;

  private View address3View;

  private TextWatcher address3TextWatcher;

  private View cityView;

  private TextWatcher cityTextWatcher;

  private View stateCodeView;

  private View stateCodeLayoutView;

  private View zip1View;

  private TextWatcher zip1TextWatcher;

  private View zip2View;

  private TextWatcher zip2TextWatcher;

  private View phoneView;

  private TextWatcher phoneTextWatcher;

  private View shippingDefaultView;

  private View permanentAddressView;

  private View rightButtonView;

  /**
   * Precondition: source must contain every id looked up below, since findRequiredView fails
   * instead of returning null, and the quoted descriptions only name the field and method in that
   * failure message. All fields and listeners are set before the constructor returns, so the
   * activity can use them as soon as binding finishes.
   */
  public AddEditAddressActivity_ViewBinding(AddEditAddressActivity target, View source) {
    this.target = target;

    View view;
    target.mTvScreenTitle = Utils.findRequiredViewAsType(source, R.id.tv_screen_title, "field 'mTvScreenTitle'", TextView.class);
    // The view is found once as a plain View and then cast, so one reference serves both the typed
    // field and the listener; castView fails if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_left_button, "field 'mTvCancel' and method 'onClick'");
    target.mTvCancel = Utils.castView(view, R.id.tv_left_button, "field 'mTvCancel'", TextView.class);
    leftButtonView = view;
    // The debouncing listener drops a repeated click that arrives before clicks are re-enabled on
    // the main thread, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.edt_address1, "field 'mEtAddress1' and method 'addressValueChanged'");
    target.mEtAddress1 = Utils.castView(view, R.id.edt_address1, "field 'mEtAddress1'", EditText.class);
    address1View = view;
    // Only onTextChanged forwards anything. It passes the whole current text on every edit,
    // deletions included, but not which field changed, so addressValueChanged gets the same kind
    // of call from all seven fields.
    address1TextWatcher = new TextWatcher() {
      public void afterTextChanged(Editable s) {
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.addressValueChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(address1TextWatcher);
    view = Utils.findRequiredView(source, R.id.edt_address2, "field 'mEtAddress2' and method 'addressValueChanged'");
    target.mEtAddress2 = Utils.castView(view, R.id.edt_address2, "field 'mEtAddress2'", EditText.class);
    address2View = view;
    address2TextWatcher = new TextWatcher() {
      public void afterTextChanged(Editable s) {
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.addressValueChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(address2TextWatcher);
    view = Utils.findRequiredView(source, R.id.edt_address3, "field 'mEtAddress3' and method 'addressValueChanged'");
    target.mEtAddress3 = Utils.castView(view, R.id.edt_address3, "field 'mEtAddress3'", EditText.class);
    address3View = view;
    address3TextWatcher = new TextWatcher() {
      public void afterTextChanged(Editable s) {
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.addressValueChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(address3TextWatcher);
    view = Utils.findRequiredView(source, R.id.edt_city, "field 'mEtCity' and method 'addressValueChanged'");
    target.mEtCity = Utils.castView(view, R.id.edt_city, "field 'mEtCity'", EditText.class);
    cityView = view;
    cityTextWatcher = new TextWatcher() {
      public void afterTextChanged(Editable s) {
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.addressValueChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(cityTextWatcher);
    // The state code field gets a click listener rather than a text watcher, so changes to its
    // text do not call addressValueChanged through this binding.
    view = Utils.findRequiredView(source, R.id.et_state_code, "field 'mStateCode' and method 'onClick'");
    target.mStateCode = Utils.castView(view, R.id.et_state_code, "field 'mStateCode'", TextView.class);
    stateCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound without a listener, so unbind only nulls the field.
    target.edtAddress1Layout = Utils.findRequiredViewAsType(source, R.id.edt_address1_layout, "field 'edtAddress1Layout'", TextInputLayout.class);
    // The layout and the field inside it both send clicks to the same onClick, which has to tell
    // them apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.et_state_code_layout, "field 'etStateCodeLayout' and method 'onClick'");
    target.etStateCodeLayout = Utils.castView(view, R.id.et_state_code_layout, "field 'etStateCodeLayout'", TextInputLayout.class);
    stateCodeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.edt_zip1, "field 'mEtZip1' and method 'addressValueChanged'");
    target.mEtZip1 = Utils.castView(view, R.id.edt_zip1, "field 'mEtZip1'", EditText.class);
    zip1View = view;
    zip1TextWatcher = new TextWatcher() {
      public void afterTextChanged(Editable s) {
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.addressValueChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(zip1TextWatcher);
    view = Utils.findRequiredView(source, R.id.edt_zip2, "field 'mEtZip2' and method 'addressValueChanged'");
    target.mEtZip2 = Utils.castView(view, R.id.edt_zip2, "field 'mEtZip2'", EditText.class);
    zip2View = view;
    zip2TextWatcher = new TextWatcher() {
      public void afterTextChanged(Editable s) {
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.addressValueChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(zip2TextWatcher);
    view = Utils.findRequiredView(source, R.id.edt_phone, "field 'mEtPhone' and method 'addressValueChanged'");
    target.mEtPhone = Utils.castView(view, R.id.edt_phone, "field 'mEtPhone'", EditText.class);
    phoneView = view;
    phoneTextWatcher = new TextWatcher() {
      public void afterTextChanged(Editable s) {
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.addressValueChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(phoneTextWatcher);
    target.mTvShippingDefaultLabel = Utils.findRequiredViewAsType(source, R.id.tv_shipping_default_label, "field 'mTvShippingDefaultLabel'", TextView.class);
    // CompoundButton calls this listener whenever the checked state changes, including setChecked
    // from code, so setting a stored value after binding also calls setIsShippingAddress.
    view = Utils.findRequiredView(source, R.id.switch_shipping_default, "field 'switchShippingDefault' and method 'setIsShippingAddress'");
    target.switchShippingDefault = Utils.castView(view, R.id.switch_shipping_default, "field 'switchShippingDefault'", SwitchCompat.class);
    shippingDefaultView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.setIsShippingAddress(checked);
      }
    });
    target.mTvPermanentAddressLabel = Utils.findRequiredViewAsType(source, R.id.tv_permanent_address_label, "field 'mTvPermanentAddressLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.switch_permanent_address, "field 'switchPermanentAddress' and method 'setPermanentAddress'");
    target.switchPermanentAddress = Utils.castView(view, R.id.switch_permanent_address, "field 'switchPermanentAddress'", SwitchCompat.class);
    permanentAddressView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.setPermanentAddress(checked);
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_add_edit_address, "field 'mProgressBar'", ProgressBar.class);
    // Only a listener is bound here; the activity has no field for this button, and
    // rightButtonView exists just so unbind can clear the listener.
    view = Utils.findRequiredView(source, R.id.tv_right_button, "method 'onClick'");
    rightButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    // The states array is read through the source view's context; it holds no view, and unbind
    // leaves it set.
    Context context = source.getContext();
    target.mStates = context.getResources().getStringArray(R.array.states);
  }

  /**
   * Must run at most once: the target is nulled before anything else, so a second call throws
   * IllegalStateException. Listeners are removed through the views held in this class, because the
   * activity's fields are already null by then.
   */
  @Override
  public void unbind() {
    AddEditAddressActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvScreenTitle = null;
    target.mTvCancel = null;
    target.mEtAddress1 = null;
    target.mEtAddress2 = null;
    target.mEtAddress3 = null;
    target.mEtCity = null;
    target.mStateCode = null;
    target.edtAddress1Layout = null;
    target.etStateCodeLayout = null;
    target.mEtZip1 = null;
    target.mEtZip2 = null;
    target.mEtPhone = null;
    target.mTvShippingDefaultLabel = null;
    target.switchShippingDefault = null;
    target.mTvPermanentAddressLabel = null;
    target.switchPermanentAddress = null;
    target.mProgressBar = null;

    // Each removal uses the stored view, and each watcher is removed with the same instance that
    // was added in the constructor.
    leftButtonView.setOnClickListener(null);
    leftButtonView = null;
    ((TextView) address1View).removeTextChangedListener(address1TextWatcher);
    address1TextWatcher = null;
    address1View = null;
    ((TextView) address2View).removeTextChangedListener(address2TextWatcher);
    address2TextWatcher = null;
    address2View = null;
    ((TextView) address3View).removeTextChangedListener(address3TextWatcher);
    address3TextWatcher = null;
    address3View = null;
    ((TextView) cityView).removeTextChangedListener(cityTextWatcher);
    cityTextWatcher = null;
    cityView = null;
    stateCodeView.setOnClickListener(null);
    stateCodeView = null;
    stateCodeLayoutView.setOnClickListener(null);
    stateCodeLayoutView = null;
    ((TextView) zip1View).removeTextChangedListener(zip1TextWatcher);
    zip1TextWatcher = null;
    zip1View = null;
    ((TextView) zip2View).removeTextChangedListener(zip2TextWatcher);
    zip2TextWatcher = null;
    zip2View = null;
    ((TextView) phoneView).removeTextChangedListener(phoneTextWatcher);
    phoneTextWatcher = null;
    phoneView = null;
    ((CompoundButton) shippingDefaultView).setOnCheckedChangeListener(null);
    shippingDefaultView = null;
    ((CompoundButton) permanentAddressView).setOnCheckedChangeListener(null);
    permanentAddressView = null;
    rightButtonView.setOnClickListener(null);
    rightButtonView = null;
  }
}
