/*
 * Connects the missed-test holder's date field to the missed_week view, and nulls it on unbind.
 */
package com.seltatia.mdinr.home.history_tab.utils;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.seltatia.lincare.mdinr.R;

import butterknife.internal.Utils;

public class HistoryMissedTestViewHolder_ViewBinding implements Unbinder {

  private HistoryMissedTestViewHolder target;

  public HistoryMissedTestViewHolder_ViewBinding(HistoryMissedTestViewHolder target, View source) {
    this.target = target;

    // Throws when the view lacks the id or the view found is not a TextView.
    target.mTestDate = Utils.findRequiredViewAsType(source, R.id.missed_week, "field 'mTestDate'", TextView.class);
  }

  @Override
  public void unbind() {
    HistoryMissedTestViewHolder target = this.target;
    // A second unbind throws, because the first one has already set target to null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTestDate = null;
  }
}
