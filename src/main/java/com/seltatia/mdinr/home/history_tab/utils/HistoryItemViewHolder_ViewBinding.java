/*
 * Assigns the four text fields of a history result row from the views carrying their ids, and
 * drops those references on unbind.
 */
package com.seltatia.mdinr.home.history_tab.utils;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.seltatia.lincare.mdinr.R;

import butterknife.internal.Utils;

public class HistoryItemViewHolder_ViewBinding implements Unbinder {

  private HistoryItemViewHolder target;

  public HistoryItemViewHolder_ViewBinding(HistoryItemViewHolder target, View source) {
    this.target = target;

    // A missing id, or a view that is not a TextView, makes the lookup throw, so the row layout
    // must hold all four ids.
    target.mTestValue = Utils.findRequiredViewAsType(source, R.id.test_value, "field 'mTestValue'", TextView.class);
    target.mTestTime = Utils.findRequiredViewAsType(source, R.id.test_time, "field 'mTestTime'", TextView.class);
    target.mTestDate = Utils.findRequiredViewAsType(source, R.id.test_date, "field 'mTestDate'", TextView.class);
    target.mInrRange = Utils.findRequiredViewAsType(source, R.id.inr_range, "field 'mInrRange'", TextView.class);
  }

  @Override
  public void unbind() {
    HistoryItemViewHolder target = this.target;
    // target is cleared before the fields, so a repeated unbind throws IllegalStateException
    // rather than passing silently.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTestValue = null;
    target.mTestTime = null;
    target.mTestDate = null;
    target.mInrRange = null;
  }
}
