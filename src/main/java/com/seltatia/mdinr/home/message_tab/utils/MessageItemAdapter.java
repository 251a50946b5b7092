/*
 * Feeds messages to a RecyclerView, one row each, and supplies sticky day headers through the
 * header adapter methods. Row binding, header ids and dates, the holder's click handler and the
 * isTermsAt, isReadAt and isClinicalAt lookups used by SwipeActionCallback all index the shared
 * messages list by adapter position. Each list change is made first and then reported with the
 * matching notify call. Taps reach one outside MessageClickListener as mailbox ids.
 */
package com.seltatia.mdinr.home.message_tab.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.data.data_model.Message;

import java.util.ArrayList;
import java.util.List;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import org.joda.time.DateTime;

import app.util.DateUtils;

public class MessageItemAdapter extends RecyclerView.Adapter<MessageItemAdapter.MessageViewHolder>
    implements StickyRecyclerHeadersAdapter<MessageHeaderViewHolder> {
  private List<Message> messages = new ArrayList<>();
  private MessageClickListener messageClickListener;

  @Override
  public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item, parent, false);
    return new MessageViewHolder(view);
  }

  @Override
  public void onBindViewHolder(MessageViewHolder holder, int position) {
    Message message = messages.get(position);
    holder.bind(message);
  }

  /**
   * Day of year never exceeds 366, so it fits in the three low digits and two different days never
   * share an id.
   */
  @Override
  public long getHeaderId(int position) {
    // Year and day of year, e.g. 2026366. Messages on the same calendar day share one header id.
    return messages.get(position).getDateTime().getYear() * 1000L
        + messages.get(position).getDateTime().getDayOfYear();
  }

  @Override
  public MessageHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
    View header = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.message_list_header_layout, parent, false);
    return new MessageHeaderViewHolder(header);
  }

  @Override
  public void onBindHeaderViewHolder(MessageHeaderViewHolder viewholder, int position) {
    viewholder.bindDate(messages.get(position).getDateTime());
  }

  @Override
  public int getItemCount() {
    return messages != null ? messages.size() : 0;
  }

  public void addMessages(List<Message> newMessages) {
    messages.addAll(newMessages);
    // The start is the old size: with 5 messages and 3 new ones the list grows to 8, and rows 5 to
    // 7 are reported as inserted.
    notifyItemRangeInserted(messages.size() - newMessages.size(), newMessages.size());
  }

  /**
   * Replaces only the first message whose mailbox id equals the given one and refreshes that row;
   * if none matches, nothing changes and nothing is notified.
   */
  public void updateMessage(Message message) {
    // update the message item at adapter with the same message in the mailboxId
    for (int i = 0; i < messages.size(); i++) {
      if (messages.get(i)
          .getMailboxId()
          .equals(message.getMailboxId())) {
        messages.set(i, message);
        notifyItemChanged(i);
        break;
      }
    }
  }

  /**
   * @param position of item to remove
   */
  public void removeItem(int position) {
    // Removes by index, so position must lie between 0 and size minus one, or ArrayList throws
    // IndexOutOfBoundsException before any notify.
    messages.remove(position);
    notifyItemRemoved(position);
  }

  public void setMessageClickListener(MessageClickListener clickListener) {
    messageClickListener = clickListener;
  }

  public void replaceMessages(List<Message> newMessages) {
    messages.clear();
    messages.addAll(newMessages);
    // Rebinds all rows, since old and new positions are not matched item by item.
    notifyDataSetChanged();
  }

  public interface MessageClickListener {
    void onMessageClick(int mailId);
  }

  class MessageViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.img_msg_status)
    /* package-private */ ImageView mImgMsgStatus;

    @BindView(R.id.tv_msg_type)
    /* package-private */ TextView mTvMsgType;

    @BindView(R.id.tv_msg_subject)
    /* package-private */ TextView mTvMsgSubject;

    @BindView(R.id.tv_msg_time)
    /* package-private */ TextView mTvMsgTime;

    {
      // Instance initializers run right after super(itemView) returns, so itemView is already set
      // when ButterKnife binds the fields here.
      ButterKnife.bind(this, itemView);
    }

    /* package-private */ MessageViewHolder(View itemView) {
      super(itemView);
    }

    /* package-private */
    void bind(Message message) {
      mImgMsgStatus.setVisibility(message.isNew() ? View.VISIBLE : View.GONE);
      mTvMsgType.setText(message.getMessageTypeName());
      mTvMsgSubject.setText(message.getSubject());
      DateTime messageDateTime = message.getDateTime();
      // Only the clock time goes in the row; the calendar date appears once per day in the sticky
      // header.
      mTvMsgTime.setText(DateUtils.formatClock(messageDateTime));
    }

    /* package-private */ boolean isTermsAt(int position) {
      return messages.get(position)
          .isTerms();
    }

    /* package-private */ boolean isReadAt(int position) {
      return messages.get(position)
          .isRead();
    }

    /* package-private */ boolean isClinicalAt(int position) {
      return messages.get(position)
          .isClinical();
    }

    /**
     * Without an id, the click is bound to the whole item view. A tap on a row whose removal is
     * pending has no adapter position and is ignored.
     */
    @OnClick
    void onClick(View view) {
      if (messageClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
        // The position is read at tap time, not bind time, so rows shifted by later inserts or
        // removals still report their own mailbox id.
        messageClickListener.onMessageClick(messages.get(getAdapterPosition())
            .getMailboxId());
      }
    }
  }
}
