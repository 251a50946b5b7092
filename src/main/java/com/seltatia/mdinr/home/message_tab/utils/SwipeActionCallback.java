/*
 * Adds swipe handling and swipe visuals to the message list. getMovementFlags decides per row
 * which directions are allowed, based on the message at that adapter position. onSwiped hands the
 * finished swipe's position to a SwipeActionListener as left or right. onChildDraw paints a
 * colored strip and an icon in the space the row uncovers as it moves. Dragging to reorder is off.
 */
package com.seltatia.mdinr.home.message_tab.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeActionCallback extends ItemTouchHelper.SimpleCallback {
  private Drawable startIcon, endIcon;
  private ColorDrawable startBackground;
  private ColorDrawable endBackground;
  private int iconMargin;

  private SwipeActionListener swipeListener;

  public SwipeActionCallback(Drawable startIcon, Drawable endIcon, int margin) {
    // No drag directions and both horizontal swipe directions; getMovementFlags falls back to
    // these for unread rows that are neither terms nor clinical.
    super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    this.startIcon = startIcon;
    this.endIcon = endIcon;
    startBackground = new ColorDrawable(Color.GREEN);
    endBackground = new ColorDrawable(Color.RED);
    iconMargin = margin;
  }

  @Override
  public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                        RecyclerView.ViewHolder target) {
    return false;
  }

  @Override
  public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    final int position = viewHolder.getAdapterPosition();
    if (swipeListener != null) {
      switch (direction) {
        case ItemTouchHelper.LEFT:
        // START and END share cases with LEFT and RIGHT, so relative and absolute direction flags
        // give the same callback.
        case ItemTouchHelper.START:
          swipeListener.onSwipeLeft(position);
          break;
        case ItemTouchHelper.RIGHT:
        case ItemTouchHelper.END:
          swipeListener.onSwipeRight(position);
          break;
      }
    }
  }

  @Override
  public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    final int position = viewHolder.getAdapterPosition();
    if (position == RecyclerView.NO_POSITION) {
      return 0;
    }

    MessageItemAdapter.MessageViewHolder holder = ((MessageItemAdapter.MessageViewHolder) viewHolder);
    if ((holder.isTermsAt(position) || holder.isClinicalAt(position)) && !holder.isReadAt(position)) {
      return 0; // no swipe when an unread message contains Terms & conditions or is clinical
    } else if (holder.isReadAt(position)) {
      return makeMovementFlags(0, ItemTouchHelper.LEFT); // read messages can only be swiped left
    }

    return super.getMovementFlags(recyclerView, viewHolder);
  }

  public void setSwipeListener(SwipeActionListener listener) {
    swipeListener = listener;
  }

  @Override
  public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          float dX, float dY, int actionState, boolean isCurrentlyActive) {
    // super moves the row by dX first; the strip and icon below are painted into the gap this
    // leaves.
    super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

    // draw red/green background and icon on left/right swipe
    // left swipe - red on the right
    // right swipe - green on the left
    final View itemView = viewHolder.itemView;
    final int itemHeight = itemView.getBottom() - itemView.getTop();
    final Drawable icon;
    final int iconLeft, iconRight, iconTop;

    if (dX < 0) { // swiping to the left
      // The strip runs back from the right edge by the swipe distance: with getRight 1080 and dX
      // -200 it covers 880 to 1080.
      endBackground.setBounds(itemView.getRight() + (int) dX,
              itemView.getTop(),
              itemView.getRight(),
              itemView.getBottom());
      endBackground.draw(canvas);

      // draw the end icon
      int intrinsicWidth = endIcon.getIntrinsicWidth();
      int intrinsicHeight = endIcon.getIntrinsicWidth();

      // The icon sits at a fixed margin from the right edge and does not follow dX.
      iconLeft = itemView.getRight() - iconMargin - intrinsicWidth;
      iconRight = itemView.getRight() - iconMargin;
      // Centers vertically: with itemHeight 120 and intrinsicHeight 48, the icon top lands 36
      // below the item top.
      iconTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
      endIcon.setBounds(iconLeft, iconTop, iconRight + 20, iconTop + intrinsicHeight);

      icon = endIcon;

    } else if (dX > 0) { // swiping to the right
      // Mirror of the left case, growing from the left edge by dX.
      startBackground.setBounds(itemView.getLeft(),
              itemView.getTop(),
              itemView.getLeft() + (int) dX,
              itemView.getBottom());
      startBackground.draw(canvas);

      int intrinsicWidth = startIcon.getIntrinsicWidth();
      int intrinsicHeight = endIcon.getIntrinsicWidth();

      iconLeft = itemView.getLeft() + iconMargin;
      iconRight = itemView.getLeft() + iconMargin + intrinsicWidth;
      iconTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
      startIcon.setBounds(iconLeft, iconTop, iconRight, iconTop + intrinsicHeight);
      icon = startIcon;

    } else {
      // A dX of zero means the row is at rest, so nothing is painted.
      return;
    }

    // Drawn after the strip so the icon appears on top of it.
    icon.draw(canvas);
  }

  public interface SwipeActionListener {
    void onSwipeRight(int position);

    void onSwipeLeft(int position);
  }
}
