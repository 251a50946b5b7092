/*
 * A RecyclerView view holder that only wraps the item view it is given and adds no fields or
 * behaviour of its own.
 */
package com.seltatia.mdinr.results.failed_results;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FailedResultsAdapter$TestResultViewHolder extends RecyclerView.ViewHolder {
    protected FailedResultsAdapter$TestResultViewHolder(View itemView) {
        super(itemView);
    }
}
