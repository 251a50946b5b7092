/*
 * Fills OrdersFragmentImpl's empty-message TextView and its orders RecyclerView from the layout,
 * and clears both in unbind; no click listeners are set, so unbind has none to remove.
 */
package com.seltatia.mdinr.home.orders_tab;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltatia.lincare.mdinr.R;

public class OrdersFragmentImpl_ViewBinding implements Unbinder {
  private OrdersFragmentImpl target;

  public OrdersFragmentImpl_ViewBinding(OrdersFragmentImpl target, View source) {
    this.target = target;

    target.mEmptyOrdersMessage = Utils.findRequiredViewAsType(source, R.id.empty_orders_message, "field 'mEmptyOrdersMessage'", TextView.class);
    target.mOrderDescriptionView = Utils.findRequiredViewAsType(source, R.id.rcv_orders, "field 'mOrderDescriptionView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    OrdersFragmentImpl target = this.target;
    // A second unbind throws, because target was cleared by the first; the fields are then nulled
    // so the fragment no longer holds the views.
    if (target == null) { throw new IllegalStateException("Bindings already cleared."); }
    this.target = null;

    target.mEmptyOrdersMessage = null;
    target.mOrderDescriptionView = null;
  }
}
