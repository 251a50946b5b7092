/*
 * Shows one measured-result row of the history list: the value, time, date, and a range label
 * whose colour depends on which label it is.
 */
package com.seltatia.mdinr.home.history_tab.utils;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltatia.lincare.mdinr.R;

class HistoryItemViewHolder extends RecyclerView.ViewHolder {

  @BindView(R.id.test_value)
  TextView mTestValue;
  @BindView(R.id.test_time)
  TextView mTestTime;
  @BindView(R.id.test_date)
  TextView mTestDate;
  @BindView(R.id.inr_range)
  TextView mInrRange;

  HistoryItemViewHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }

  /**
   * inrRangeTextRes is a string resource id; setText(int) resolves it.
   */
  public void bindItem(String value, String time, String date, int inrRangeTextRes) {
    // Only the above_range and below_range labels get the bad-result colour; any other label id
    // gets the main button colour.
    int textColorInrRange = (inrRangeTextRes == R.string.above_range
        || inrRangeTextRes == R.string.below_range)
        ? R.color.colorHistoryBadResultText
        : R.color.colorMainButtonBackground;

    mInrRange.setTextColor(ContextCompat.getColor(mInrRange.getContext(), textColorInrRange));

    // The value text takes the good-result colour whatever the range, and is set on every bind, so
    // a recycled row keeps no colour from before.
    mTestValue.setTextColor(ContextCompat.getColor(mTestValue.getContext(), R.color.colorHistoryGoodResultText));

    mTestValue.setText(value);
    mTestTime.setText(time);
    mTestDate.setText(date);
    mInrRange.setText(inrRangeTextRes);
  }

}
