/*
 * Looks up the map ImageView and the unable-to-map TextView by id and stores them in
 * OrderImageHolder; unbind nulls both, and a second unbind throws IllegalStateException.
 */
package com.seltatia.mdinr.new_order.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltatia.lincare.mdinr.R;

public class OrderImageHolder_ViewBinding implements Unbinder {
  private OrderImageHolder target;

  public OrderImageHolder_ViewBinding(OrderImageHolder target, View source) {
    this.target = target;

    // The description string names the field in the error raised when the view is missing or of
    // another type.
    target.map = Utils.findRequiredViewAsType(source, R.id.map, "field 'map'", ImageView.class);
    target.invalidMapText = Utils.findRequiredViewAsType(source, R.id.unable_to_map_address, "field 'invalidMapText'", TextView.class);
  }

  @Override
   public void unbind() {
    OrderImageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.map = null;
    target.invalidMapText = null;
  }
}
