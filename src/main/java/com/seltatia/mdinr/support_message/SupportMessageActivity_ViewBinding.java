/*
 * Binds SupportMessageActivity's views and callbacks. The constructor finds each required view in
 * the source view, stores it in the activity's fields, and attaches listeners that forward spinner
 * selection, clicks and message text changes to the activity's handlers. Views that carry
 * listeners are also kept in this object's own fields so unbind can detach them. unbind may be
 * called only once; it clears the activity's fields and removes the listeners added here.
 */
package com.seltatia.mdinr.support_message;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.views.SilentSpinner;

public class SupportMessageActivity_ViewBinding implements Unbinder {
  private SupportMessageActivity target;

  private View topicsSpinnerView;
  private View submitView;
  private View spinnerTextView;
  private View cancelView;
  private View spinnerFrontLayoutView;
  private View messageView;
  private TextWatcher messageTextWatcher;

  public SupportMessageActivity_ViewBinding(SupportMessageActivity target, View source) {
    this.target = target;

    // findRequiredView throws when the id is missing from the layout, naming the description
    // string in its message; castView likewise throws on a wrong widget type.
    View view = Utils.findRequiredView(source, R.id.sp_topics, "field 'mSpTopics' and method 'onSpinnerItemSelected'");
    target.mSpTopics = Utils.castView(view, R.id.sp_topics, "field 'mSpTopics'", SilentSpinner.class);
    topicsSpinnerView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the row view and position are forwarded; the adapter view and row id are dropped.
        target.onSpinnerItemSelected(p1, p2);
      }

      // A cleared selection is ignored.
      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onClick'");
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    submitView = view;
    // The debouncing listener suppresses rapid repeat clicks before calling the activity's
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_support_message, "field 'progressBar'", ProgressBar.class);
    target.tvDeviceInfo = Utils.findRequiredViewAsType(source, R.id.tv_device_info, "field 'tvDeviceInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.spinner_text, "field 'spinnerText' and method 'onClick'");
    target.spinnerText = Utils.castView(view, R.id.spinner_text, "field 'spinnerText'", EditText.class);
    spinnerTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_left_button, "field 'mTvCancel' and method 'onClick'");
    target.mTvCancel = Utils.castView(view, R.id.tv_left_button, "field 'mTvCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // spinner_front_layout and et_message have no activity field; only their listeners are bound.
    view = Utils.findRequiredView(source, R.id.spinner_front_layout, "method 'onClick'");
    spinnerFrontLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_message, "method 'onTextChanged'");
    messageView = view;
    // Only onTextChanged forwards; its first argument is the field's full new text.
    messageTextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(messageTextWatcher);
  }

  @Override
  public void unbind() {
    SupportMessageActivity target = this.target;
    // A second unbind throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled and listeners detached, so neither the activity nor its views keep
    // references to each other through this binding.
    target.mSpTopics = null;
    target.btnSubmit = null;
    target.progressBar = null;
    target.tvDeviceInfo = null;
    target.spinnerText = null;
    target.mTvCancel = null;

    ((AdapterView<?>) topicsSpinnerView).setOnItemSelectedListener(null);
    topicsSpinnerView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    spinnerTextView.setOnClickListener(null);
    spinnerTextView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    spinnerFrontLayoutView.setOnClickListener(null);
    spinnerFrontLayoutView = null;
    ((TextView) messageView).removeTextChangedListener(messageTextWatcher);
    messageTextWatcher = null;
    messageView = null;
  }
}
