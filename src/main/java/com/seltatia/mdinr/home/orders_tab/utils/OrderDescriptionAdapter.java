/*
 * Feeds the rows of an OrderDetails object into a RecyclerView with sticky section headers. Each
 * row supplies three numbers. Its style is the header id that groups rows under one divider. Its
 * title index is the view type that picks a layout in onCreateViewHolder. Its type picks how
 * onBindViewHolder fills the row. The tracking number row is made clickable, and a click hands its
 * text to the CopyListener given at construction. setItems replaces the whole list and redraws it.
 */
package com.seltatia.mdinr.home.orders_tab.utils;

import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.inr.OrderDetails;

import com.seltatia.lincare.mdinr.R;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

public class OrderDescriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	implements StickyRecyclerHeadersAdapter<OrderDescriptionDividerViewHolder> {

	private CopyListener listener;
	/**
	 * Replaced as a whole, never changed in place, by setItems.
	 */
	private OrderDetails items = new OrderDetails ();

	public OrderDescriptionAdapter(CopyListener listener) {
		this.listener = listener;
	}

	@Override
	public OrderDescriptionDividerViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
		return new OrderDescriptionDividerViewHolder (LayoutInflater.from (parent.getContext ())
			.inflate (R.layout.order_description_divider, parent, false));
	}

	@Override
	public void onBindHeaderViewHolder(OrderDescriptionDividerViewHolder holder, int position) {
		// The divider shows the title of whichever row position the library passes in, so rows
		// that share a header id should also share a title.
		holder.mOrderDescriptionDividerText.setText (items.getRows().get(position).getTitle());
	}

	@Override
	public long getHeaderId(int position) {
		// Rows with equal style values sit under one divider; for example, consecutive styles 1,
		// 1, 2 give two dividers.
		return items.getRows ().get (position).getStyle ();
	}

	@Override
	public int getItemCount() {
		return items.getRows ().size ();
	}

	@Override
	public int getItemViewType(int position) {
		// The view type is the title index, not the row type, so it also chooses the row's place
		// in its group; for example, index 21 gives the top label/value layout.
		return items.getRows ().get (position).getTitleIndex ();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The casts below assume the holder matches this type. A type-1 row needs a title index of
		// 11-14 and a type-2 row needs 21-23, or the cast throws ClassCastException.
		int type = items.getRows ().get (position).getType ();
		// 1: plain text row, 2: label/value row
		switch (type) {
			case 1:
				((OrderDescriptionViewHolder) holder).descriptionText.setText (
					((OrderDetails.TextRow)items.getRows ().get (position)).getText ());
				break;
			case 2:
				// The int overload of setText treats this as a string resource id, so the label
				// comes from resources while the value comes from the row.
				int descriptionId = ((OrderDetails.FieldRow)items.getRows ().get (position)).getResId ();
				String description = ((OrderDetails.FieldRow) items.getRows().get(position)).getValue();

				((ComplexItemViewHolder) holder).description.setText (descriptionId);
				((ComplexItemViewHolder) holder).descriptionText.setText (description);
				((ComplexItemViewHolder) holder).copyImage.setVisibility (View.GONE);
				((ComplexItemViewHolder) holder).descriptionText.setOnClickListener (null);

				// The icon was hidden and the click cleared above because holders are recycled; only
				// the tracking number row has them.
				if (((OrderDetails.FieldRow)items.getRows().get (position)).getResId () == R.string.tracking_number){
					// Underlines the whole value, from 0 to its length, so the tracking number
					// reads as a link.
					SpannableString content = new SpannableString (description);
					content.setSpan (new UnderlineSpan (), 0, content.length (), 0);
					((ComplexItemViewHolder) holder).descriptionText.setText (content);
					((ComplexItemViewHolder) holder).copyImage.setVisibility (View.VISIBLE);
					((ComplexItemViewHolder) holder).descriptionText.setOnClickListener (view -> {
						// The lambda captures this content, and each rebind of the holder replaces
						// or clears the listener, so a click copies the value bound most recently.
						onTextClick (content, holder, view);
					});
				}
				break;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// View types outside 11-14 and 21-23 match no case, so viewHolder stays null.
		RecyclerView.ViewHolder viewHolder = null;

		// 11-14: plain text row layouts, 21-23: label/value row layouts
		switch (viewType) {
			case 11: {
				viewHolder = new OrderDescriptionViewHolder (LayoutInflater.from (parent.getContext ())
					.inflate (R.layout.order_description_item_top, parent, false));
				break;
			}
			case 12: {
				viewHolder = new OrderDescriptionViewHolder (LayoutInflater.from (parent.getContext ())
					.inflate (R.layout.order_description_item_center, parent, false));
				break;
			}
			case 13: {
				viewHolder = new OrderDescriptionViewHolder (LayoutInflater.from (parent.getContext ())
					.inflate (R.layout.order_description_item_bottom, parent, false));
				break;
			}
			case 14: {
				viewHolder = new OrderDescriptionViewHolder (LayoutInflater.from (parent.getContext ())
					.inflate (R.layout.order_description_item, parent, false));
				break;
			}
			case 21: {
				viewHolder = new ComplexItemViewHolder (LayoutInflater.from (parent.getContext ())
					.inflate (R.layout.order_complex_item_top, parent, false));
				break;
			}
			case 22: {
				viewHolder = new ComplexItemViewHolder (LayoutInflater.from (parent.getContext ())
					.inflate (R.layout.order_complex_item_center, parent, false));
				break;
			}
			case 23: {
				viewHolder = new ComplexItemViewHolder (LayoutInflater.from (parent.getContext ())
					.inflate (R.layout.order_complex_item_bottom, parent, false));
				break;
			}

		}

		return viewHolder;
	}

	/**
	 * notifyDataSetChanged rebinds every visible row, since no per-row difference is computed.
	 */
	public void setItems(OrderDetails items) {
		this.items = items;
		notifyDataSetChanged ();
	}

	private void onTextClick(SpannableString content, RecyclerView.ViewHolder holder, View view) {
		String text = content.toString ();
		// Passes the plain string, without the underline span, together with the holder's value
		// view.
		listener.onCopyRequested (text, ((ComplexItemViewHolder) holder).descriptionText);
	}


	public interface CopyListener {
		void onCopyRequested(String text, TextView view);
	}
}
