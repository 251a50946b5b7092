/*
 * Holds and fills one sticky header of the history list: the month label and the number of results
 * in that month, with its views found by ButterKnife.
 */
package com.seltatia.mdinr.home.history_tab.utils;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltatia.lincare.mdinr.R;

import org.joda.time.DateTime;

class HistoryHeaderViewHolder extends RecyclerView.ViewHolder {

  @BindView(R.id.results_month)
  TextView mResultsDate;

  @BindView(R.id.results_amount)
  TextView mResultsAmount;

  HistoryHeaderViewHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }

  public void bindHeader(DateTime date, Integer resultsAmount) {
    Integer month = date.getMonthOfYear();
    Integer year = date.getYear();

    // The current month of the current year reads as the this_month string. Other months use the
    // month array at month - 1, because Joda months run 1 to 12, followed by a space and the year;
    // for example, month 3 reads index 2.
    final String dateText =
        (month.equals(DateTime.now().getMonthOfYear()) && year.equals(DateTime.now().getYear()))
            ? itemView.getContext().getString(R.string.this_month)
            : itemView.getContext().getResources().getStringArray(R.array.month)[month - 1]
            + ' '
            + year;
    mResultsDate.setText(dateText);

    // Only amounts above 1 use the plural string, so both 0 and 1 take item_amount; a null amount
    // throws on unboxing.
    final String amountText = String.format(itemView.getContext().getString(
        resultsAmount > 1 ? R.string.items_amount : R.string.item_amount),
        resultsAmount.toString());
    mResultsAmount.setText(amountText);
  }
}
