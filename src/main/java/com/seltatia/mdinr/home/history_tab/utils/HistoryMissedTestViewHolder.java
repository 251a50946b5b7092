/*
 * Shows a missed scheduled-test row: its formatted date, with a click listener on the whole row.
 */
package com.seltatia.mdinr.home.history_tab.utils;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltatia.lincare.mdinr.R;

class HistoryMissedTestViewHolder extends RecyclerView.ViewHolder {

  @BindView(R.id.missed_week)
  TextView mTestDate;

  HistoryMissedTestViewHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }

  public void bindMissedTest(String date, View.OnClickListener listener) {
    mTestDate.setText(date);
    // Set on every bind, replacing any listener left from the row's previous use.
    itemView.setOnClickListener(listener);
  }

}
