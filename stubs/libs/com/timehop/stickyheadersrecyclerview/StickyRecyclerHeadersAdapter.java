// Stand-in for com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter (sticky-headers-recyclerview 0.4.3),
// on androidx RecyclerView: the served 0.4.3 is built on the old support library.
package com.timehop.stickyheadersrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** What a list adapter tells the decoration about its headers. */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {
    /** Rows with the same id share one header; a negative id means the row has none. */
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);

    int getItemCount();
}
