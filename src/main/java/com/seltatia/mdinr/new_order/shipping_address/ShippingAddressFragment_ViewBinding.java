/*
 * Wires a ShippingAddressFragment to the views under a root view and later undoes that wiring. The
 * constructor looks up each view by id, stores some of them in the fragment's fields, and attaches
 * listeners. Edits to any of the five address fields call addressValueChanged, the done action on
 * the second zip field calls doneClick, and taps call stateClick, backButtonClick or
 * okButtonClick. unbind reverses all of this, and it must run exactly once after construction.
 */
package com.seltatia.mdinr.new_order.shipping_address;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.seltatia.lincare.mdinr.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class ShippingAddressFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bindings are live. unbind sets it to null and uses that null to reject a second
   * call.
   */
  private ShippingAddressFragment target;

  /**
   * Each view is kept with its watcher because removeTextChangedListener only detaches the same
   * watcher instance that was added.
   */
  private View address1View;
  private TextWatcher address1Watcher;
  private View cityView;
  private TextWatcher cityWatcher;
  private View zip1View;
  private TextWatcher zip1Watcher;
  private View zip2View;
  private TextWatcher zip2Watcher;
  private View stateCodeView;
  private View stateCodeLayoutView;
  private View cancelView;
  private View okView;
  private View address2View;
  private TextWatcher address2Watcher;
  private View address3View;
  private TextWatcher address3Watcher;

  /**
   * source is the root view searched for every id. Each description string names the fragment
   * field and methods that depend on that view, so a failed lookup can report them.
   */
  public ShippingAddressFragment_ViewBinding(final ShippingAddressFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.edt_address1, "field 'editAddress1' and method 'addressValueChanged'");
    target.editAddress1 = Utils.castView(view, R.id.edt_address1, "field 'editAddress1'", EditText.class);
    address1View = view;
    // Only onTextChanged forwards anything. It runs on every edit and passes the field's whole
    // current text, not just the inserted part: typing "n" after "Mai" passes "Main".
    address1Watcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.addressValueChanged(text);
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(address1Watcher);
    view = Utils.findRequiredView(source, R.id.edt_city, "field 'editCity' and method 'addressValueChanged'");
    target.editCity = Utils.castView(view, R.id.edt_city, "field 'editCity'", EditText.class);
    cityView = view;
    cityWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.addressValueChanged(text);
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(cityWatcher);
    view = Utils.findRequiredView(source, R.id.edt_zip1, "field 'editZip1EditText' and method 'addressValueChanged'");
    target.editZip1EditText = Utils.castView(view, R.id.edt_zip1, "field 'editZip1EditText'", EditText.class);
    zip1View = view;
    zip1Watcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.addressValueChanged(text);
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(zip1Watcher);
    view = Utils.findRequiredView(source, R.id.edt_zip2, "field 'zip2EditText', method 'doneClick', and method 'addressValueChanged'");
    target.zip2EditText = Utils.castView(view, R.id.edt_zip2, "field 'zip2EditText'", EditText.class);
    zip2View = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        return target.doneClick();
      }
    });
    zip2Watcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.addressValueChanged(text);
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(zip2Watcher);
    view = Utils.findRequiredView(source, R.id.et_state_code, "field 'stateCodeTextView' and method 'stateClick'");
    target.stateCodeTextView = Utils.castView(view, R.id.et_state_code, "field 'stateCodeTextView'", EditText.class);
    stateCodeView = view;
    // The debouncing listener drops taps that arrive in quick succession, so a rapid double tap
    // does not call stateClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.stateClick();
      }
    });
    // The state field and its surrounding layout both route taps to stateClick, so tapping either
    // area has the same effect.
    view = Utils.findRequiredView(source, R.id.et_state_code_layout, "field 'etStateCodeLayout' and method 'stateClick'");
    target.etStateCodeLayout = Utils.castView(view, R.id.et_state_code_layout, "field 'etStateCodeLayout'", TextInputLayout.class);
    stateCodeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.stateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_left_button, "field 'mTvCancel' and method 'backButtonClick'");
    target.mTvCancel = Utils.castView(view, R.id.tv_left_button, "field 'mTvCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.backButtonClick();
      }
    });
    // The OK button, like the second and third address lines below, is never stored on the
    // fragment. It gets only a listener, so unbind has no fragment field to clear for it.
    view = Utils.findRequiredView(source, R.id.tv_right_button, "method 'okButtonClick'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.okButtonClick();
      }
    });
    // The second address line is watched exactly like the first, and its edits also feed
    // addressValueChanged.
    view = Utils.findRequiredView(source, R.id.edt_address2, "method 'addressValueChanged'");
    address2View = view;
    address2Watcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.addressValueChanged(text);
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(address2Watcher);
    view = Utils.findRequiredView(source, R.id.edt_address3, "method 'addressValueChanged'");
    address3View = view;
    address3Watcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.addressValueChanged(text);
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(address3Watcher);
  }

  @Override
  public void unbind() {
    // Reads the target into a local first, so the field can be cleared before the fragment's
    // fields are nulled through the local.
    ShippingAddressFragment target = this.target;
    // A second unbind fails here instead of acting on views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every view the constructor stored on the fragment, so it holds no references to views
    // after unbinding.
    target.editAddress1 = null;
    target.editCity = null;
    target.editZip1EditText = null;
    target.zip2EditText = null;
    target.stateCodeTextView = null;
    target.etStateCodeLayout = null;
    target.mTvCancel = null;

    ((TextView) address1View).removeTextChangedListener(address1Watcher);
    // Each watcher and view reference is dropped only after its removal call, which needs both of
    // them.
    address1Watcher = null;
    address1View = null;
    ((TextView) cityView).removeTextChangedListener(cityWatcher);
    cityWatcher = null;
    cityView = null;
    ((TextView) zip1View).removeTextChangedListener(zip1Watcher);
    zip1Watcher = null;
    zip1View = null;
    ((TextView) zip2View).setOnEditorActionListener(null);
    ((TextView) zip2View).removeTextChangedListener(zip2Watcher);
    // The editor-action listener was cleared just before this, because it also captures the
    // fragment.
    zip2Watcher = null;
    zip2View = null;
    // The listeners capture the constructor's target parameter rather than this.target. Any
    // listener left attached would keep calling the fragment even after target is cleared, which
    // is why each one is set to null here.
    stateCodeView.setOnClickListener(null);
    stateCodeView = null;
    stateCodeLayoutView.setOnClickListener(null);
    stateCodeLayoutView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;
    ((TextView) address2View).removeTextChangedListener(address2Watcher);
    address2Watcher = null;
    address2View = null;
    ((TextView) address3View).removeTextChangedListener(address3Watcher);
    address3Watcher = null;
    // After this last release, the object holds no views, watchers or fragment reference.
    address3View = null;
  }
}
