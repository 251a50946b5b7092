/*
 * Feeds a RecyclerView list of dated history entries from a WeeklyHistory, with sticky headers
 * that group rows by month and year. Each row is either a measured result or a scheduled marker,
 * chosen by the entry's type. getItemViewType, onCreateViewHolder and onBindViewHolder must all
 * agree on type 1. Tapping a marker row passes its date to the OnDateClickListener given at
 * construction. setData swaps the whole history and asks RecyclerView to redraw every row and
 * header.
 */
package com.seltatia.mdinr.home.history_tab.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.history.DatedResult;
import app.history.InrHistoryResult;
import app.history.ScheduledMarker;
import app.history.WeeklyHistory;

import app.util.DateUtils;

import com.seltatia.lincare.mdinr.R;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import org.joda.time.DateTime;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<HistoryHeaderViewHolder> {

    /**
     * Starts as a new WeeklyHistory so the list has a history before setData runs; every callback
     * reads it, so it must never be set to null.
     */
    private WeeklyHistory data;
    /**
     * Called on marker-row taps with no null check, so it must be non-null whenever such rows can
     * be tapped.
     */
    private OnDateClickListener listener;

    public HistoryAdapter(OnDateClickListener listener) {
      this.data = new WeeklyHistory();
      this.listener = listener;
    }

    public void setData(WeeklyHistory data) {
      this.data = data;
      notifyDataSetChanged();
    }

  // header
    @Override
    public long getHeaderId(int position) {
      // The header id comes from the row's own date, and rows whose ids match are placed under one
      // header. For month 3 the id is 126 plus the year.
      DateTime date = data.getMarkers().get(position).getDate();
      return date.getMonthOfYear()*42 + date.getYear(); // (grouping by month and year)
    }

    @Override
    public void onBindHeaderViewHolder(HistoryHeaderViewHolder viewholder, int position) {
      DatedResult item = data.getMarkers().get(position);

      DateTime date = item.getDate();
      // The count comes from WeeklyHistory.countInMonth for this row's date.
      Integer resultAmount = data.countInMonth(date);

      viewholder.bindHeader(date, resultAmount);
    }

    @Override
    public HistoryHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
      return new HistoryHeaderViewHolder(
          LayoutInflater.from(parent.getContext()).inflate(R.layout.home_history_list_header_layout, parent, false));
    }

  // item
  @Override
  public int getItemCount() {
    return data.getMarkers().size();
  }

  @Override
  public int getItemViewType(int position) {
    DatedResult item = data.getMarkers().get(position);
    // Type 1 means an InrHistoryResult row, and any other number is bound as a ScheduledMarker.
    // onBindViewHolder casts on that basis, so a mismatch throws ClassCastException.
    return item.getType();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (getItemViewType(position) == 1) {
      InrHistoryResult result = (InrHistoryResult)data.getMarkers().get(position);
      String value = result.getValue();
      String time = DateUtils.formatClock(result.getDate());
      String date = DateUtils.formatDateMdy(result.getDate());
      // labelResId is a string resource id; bindItem compares it with the above- and below-range
      // strings to pick the label colour.
      int status = result.getStatus().labelResId;

      ((HistoryItemViewHolder) holder).bindItem(value, time, date, status);
    } else {
      //ScheduledMarker missed item
      ScheduledMarker missedTest = (ScheduledMarker)data.getMarkers().get(position);

      // The click lambda captures this marker, so a recycled row reports the date of the marker it
      // was last bound to.
      String date = DateUtils.formatDateMdy(missedTest.getDate());

      ((HistoryMissedTestViewHolder) holder).bindMissedTest(date,
          view -> onMissedTestClick(missedTest, view));
    }
  }

  /**
   * The view argument is not read; only the marker's date reaches the listener.
   */
  private void onMissedTestClick(ScheduledMarker testModel, View currentView) {
      listener.onDateClick(testModel.getDate());
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Any type other than 1 gets the missed-test layout, matching the else branch of
    // onBindViewHolder.
    if (viewType == 1) {
      return new HistoryItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tests_list_item_layout, parent, false));
    } else {
      return new HistoryMissedTestViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.history_missed_test_layout, parent, false));
    }
  }

  /**
   * Receives the date of a tapped scheduled-marker row.
   */
  public interface OnDateClickListener {
      void onDateClick(DateTime date);
  }
}
