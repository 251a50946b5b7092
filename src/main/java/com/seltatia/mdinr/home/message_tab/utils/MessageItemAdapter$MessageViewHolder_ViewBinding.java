/*
 * Binds the message row holder's four views by id and makes a tap anywhere on the row call the
 * holder's onClick; unbind undoes both, clearing the fields and removing the listener.
 */
package com.seltatia.mdinr.home.message_tab.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltatia.lincare.mdinr.R;

public class MessageItemAdapter$MessageViewHolder_ViewBinding implements Unbinder {
  private MessageItemAdapter.MessageViewHolder target;

  private View view;

  public MessageItemAdapter$MessageViewHolder_ViewBinding(final MessageItemAdapter.MessageViewHolder target,
      View source) {
    this.target = target;

    target.mImgMsgStatus = Utils.findRequiredViewAsType(source, R.id.img_msg_status, "field 'mImgMsgStatus'", ImageView.class);
    target.mTvMsgType = Utils.findRequiredViewAsType(source, R.id.tv_msg_type, "field 'mTvMsgType'", TextView.class);
    target.mTvMsgSubject = Utils.findRequiredViewAsType(source, R.id.tv_msg_subject, "field 'mTvMsgSubject'", TextView.class);
    target.mTvMsgTime = Utils.findRequiredViewAsType(source, R.id.tv_msg_time, "field 'mTvMsgTime'", TextView.class);
    // The listener goes on the row root itself, so the whole item is the tap target; the reference
    // is kept so unbind can detach it again.
    view = source;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MessageItemAdapter.MessageViewHolder target = this.target;
    // target is nulled before the fields are cleared, so a second unbind fails here instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgMsgStatus = null;
    target.mTvMsgType = null;
    target.mTvMsgSubject = null;
    target.mTvMsgTime = null;

    view.setOnClickListener(null);
    view = null;
  }
}
