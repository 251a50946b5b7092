/*
 * Binds NewOrderActivity's list and its two footer TextViews by id, and wires each TextView's
 * click to backButtonClick or confirmButtonClick through a debouncing listener. unbind reverses
 * this by nulling the activity's fields and the listeners; a second call throws
 * IllegalStateException.
 */
package com.seltatia.mdinr.new_order.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltatia.lincare.mdinr.R;

public class NewOrderActivity_ViewBinding implements Unbinder {
  private NewOrderActivity target;

  private View cancelButton;

  private View confirmButton;

  public NewOrderActivity_ViewBinding(NewOrderActivity target, View source) {
    this.target = target;

    target.mNewOrderRecyclerView = Utils.findRequiredViewAsType(source, R.id.new_order_recycler_view, "field 'mNewOrderRecyclerView'", RecyclerView.class);
    View view;
    // One lookup serves both the field cast and the click listener; the description string names
    // both for the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.tv_left_button, "field 'mTvCancel' and method 'backButtonClick'");
    target.mTvCancel = Utils.castView(view, R.id.tv_left_button, "field 'mTvCancel'", TextView.class);
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right_button, "field 'mTvConfirm' and method 'confirmButtonClick'");
    target.mTvConfirm = Utils.castView(view, R.id.tv_right_button, "field 'mTvConfirm'", TextView.class);
    confirmButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmButtonClick();
      }
    });
  }

  @Override
   public void unbind() {
    NewOrderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Cleared first, so any later unbind call trips the check above.
    this.target = null;

    target.mNewOrderRecyclerView = null;
    target.mTvCancel = null;
    target.mTvConfirm = null;

    // Removing the listeners drops the anonymous classes' hold on the activity.
    cancelButton.setOnClickListener(null);
    cancelButton = null;
    confirmButton.setOnClickListener(null);
    confirmButton = null;
  }
}
