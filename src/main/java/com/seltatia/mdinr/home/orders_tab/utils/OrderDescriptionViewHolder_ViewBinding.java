/*
 * Resolves OrderDescriptionViewHolder's text view by id, throwing with the field name if it is
 * absent or is not a TextView.
 */
package com.seltatia.mdinr.home.orders_tab.utils;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.seltatia.lincare.mdinr.R;

import butterknife.internal.Utils;

public class OrderDescriptionViewHolder_ViewBinding implements Unbinder {
  private OrderDescriptionViewHolder target;

  public OrderDescriptionViewHolder_ViewBinding(OrderDescriptionViewHolder target, View source) {
    this.target = target;

    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.order_description_text, "field 'descriptionText'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderDescriptionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw, so the field is nulled exactly once.
    this.target = null;

    target.descriptionText = null;
  }
}
