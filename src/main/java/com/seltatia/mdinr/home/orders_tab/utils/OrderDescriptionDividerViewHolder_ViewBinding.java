/*
 * Assigns the divider holder's single text view by id from the header view, throwing with the
 * field name if that view is missing or is not a TextView. unbind nulls the field, and a second
 * call throws because target is already cleared.
 */
package com.seltatia.mdinr.home.orders_tab.utils;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.seltatia.lincare.mdinr.R;

import butterknife.internal.Utils;

public class OrderDescriptionDividerViewHolder_ViewBinding implements Unbinder {
  private OrderDescriptionDividerViewHolder target;

  public OrderDescriptionDividerViewHolder_ViewBinding(OrderDescriptionDividerViewHolder target,
                                                       View source) {
    this.target = target;

    target.mOrderDescriptionDividerText = Utils.findRequiredViewAsType(source, R.id.order_description_divider_text, "field 'mOrderDescriptionDividerText'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderDescriptionDividerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOrderDescriptionDividerText = null;
  }
}
