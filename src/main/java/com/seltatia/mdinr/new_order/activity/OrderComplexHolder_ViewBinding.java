/*
 * Binds OrderComplexHolder's address TextView and edit Button by id and routes debounced clicks on
 * the button to editClick. unbind clears both fields and the listener; a second call throws
 * IllegalStateException.
 */
package com.seltatia.mdinr.new_order.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltatia.lincare.mdinr.R;

public class OrderComplexHolder_ViewBinding implements Unbinder {
  private OrderComplexHolder target;

  private View editButtonView;

  public OrderComplexHolder_ViewBinding(OrderComplexHolder target, View source) {
    this.target = target;

    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    View view;
    // One lookup feeds both the Button cast and the click listener; the description string names
    // both for the missing-view error.
    view = Utils.findRequiredView(source, R.id.edit_button, "field 'editBtn' and method 'editClick'");
    target.editBtn = Utils.castView(view, R.id.edit_button, "field 'editBtn'", Button.class);
    editButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editClick();
      }
    });
  }

  @Override
   public void unbind() {
    OrderComplexHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Cleared first, so any later unbind hits the check above.
    this.target = null;

    target.address = null;
    target.editBtn = null;

    editButtonView.setOnClickListener(null);
    editButtonView = null;
  }
}
