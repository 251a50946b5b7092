/*
 * Links a history header holder's two text fields to their views by id, and clears them again on
 * unbind; ButterKnife.bind in the holder's constructor creates it.
 */
package com.seltatia.mdinr.home.history_tab.utils;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.seltatia.lincare.mdinr.R;

import butterknife.internal.Utils;

public class HistoryHeaderViewHolder_ViewBinding implements Unbinder {

  private HistoryHeaderViewHolder target;

  public HistoryHeaderViewHolder_ViewBinding(HistoryHeaderViewHolder target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent from the view or the view found is not a TextView.
    target.mResultsDate = Utils.findRequiredViewAsType(source, R.id.results_month, "field 'mResultsDate'", TextView.class);
    target.mResultsAmount = Utils.findRequiredViewAsType(source, R.id.results_amount, "field 'mResultsAmount'", TextView.class);
  }

  @Override
  public void unbind() {
    HistoryHeaderViewHolder target = this.target;
    // Because target is cleared first, a second unbind throws instead of running twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mResultsDate = null;
    target.mResultsAmount = null;
  }
}
