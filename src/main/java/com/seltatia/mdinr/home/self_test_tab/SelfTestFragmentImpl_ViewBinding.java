/*
 * Wires the self-test fragment's result views and its enter-results button to the fragment's
 * fields, and routes button clicks to enterTestResultsClick. The constructor fills all six fields
 * from the source view. unbind nulls them, detaches the click listener, and can run only once.
 */
package com.seltatia.mdinr.home.self_test_tab;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.seltatia.lincare.mdinr.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SelfTestFragmentImpl_ViewBinding implements Unbinder {
  private SelfTestFragmentImpl target;

  private View enterResultsView;

  /**
   * Each findRequired call throws, naming the field, if its id is missing from source, so a layout
   * that lacks any of these ids fails here rather than later.
   */
  public SelfTestFragmentImpl_ViewBinding(final SelfTestFragmentImpl target, View source) {
    this.target = target;

    target.mResultDate = Utils.findRequiredViewAsType(source, R.id.result_date, "field 'mResultDate'", TextView.class);
    target.mResultValue = Utils.findRequiredViewAsType(source, R.id.result_value, "field 'mResultValue'", TextView.class);
    target.mResultStatus = Utils.findRequiredViewAsType(source, R.id.result_status, "field 'mResultStatus'", TextView.class);
    target.mTestDate = Utils.findRequiredViewAsType(source, R.id.test_date, "field 'mTestDate'", TextView.class);
    target.mResultStatusImage = Utils.findRequiredViewAsType(source, R.id.result_status_img, "field 'mResultStatusImage'", ImageView.class);
    // enterResultsView serves both the button field and the click handler, so unbind must clear it too.
    enterResultsView = Utils.findRequiredView(source, R.id.btn_enter_test_results, "field 'mEnterResultsButton' and method 'enterTestResultsClick'");
    // castView reuses the view already found instead of looking it up again, and only checks that
    // it is a Button.
    target.mEnterResultsButton = Utils.castView(enterResultsView, R.id.btn_enter_test_results, "field 'mEnterResultsButton'", Button.class);
    // DebouncingOnClickListener ignores clicks that follow each other too quickly, so rapid taps
    // do not call enterTestResultsClick repeatedly.
    enterResultsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.enterTestResultsClick();
      }
    });
  }

  @Override
  public void unbind() {
    SelfTestFragmentImpl target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind throw before it reaches enterResultsView, which
    // is already null by then.
    this.target = null;

    target.mResultDate = null;
    target.mResultValue = null;
    target.mResultStatus = null;
    target.mTestDate = null;
    target.mResultStatusImage = null;
    target.mEnterResultsButton = null;

    // The listener is removed before dropping enterResultsView so the button no longer calls into the
    // fragment.
    enterResultsView.setOnClickListener(null);
    enterResultsView = null;
  }
}
