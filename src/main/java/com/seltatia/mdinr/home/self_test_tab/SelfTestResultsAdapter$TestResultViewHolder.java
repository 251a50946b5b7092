/*
 * Wraps one self-test result row view for a RecyclerView; the protected constructor only hands the
 * view to the base holder.
 */
package com.seltatia.mdinr.home.self_test_tab;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SelfTestResultsAdapter$TestResultViewHolder extends RecyclerView.ViewHolder
{
   protected SelfTestResultsAdapter$TestResultViewHolder(View itemView) {
      super(itemView);
   }
}
