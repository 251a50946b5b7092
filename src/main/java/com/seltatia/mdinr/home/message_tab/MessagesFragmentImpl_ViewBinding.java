/*
 * Binds the message screen's list, progress bar, empty-state text and empty-state image to the
 * fragment's fields by id, and clears them again on unbind.
 */
package com.seltatia.mdinr.home.message_tab;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.seltatia.lincare.mdinr.R;

import butterknife.internal.Utils;

public class MessagesFragmentImpl_ViewBinding implements Unbinder {

  private MessagesFragmentImpl target;

  public MessagesFragmentImpl_ViewBinding(MessagesFragmentImpl target, View source) {
    this.target = target;

    // Each lookup throws if the bound view lacks the id or the view found has another type, so the
    // layout must contain all four.
    target.mRvMessages = Utils.findRequiredViewAsType(source, R.id.rv_messages, "field 'mRvMessages'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_messages, "field 'mProgressBar'", ProgressBar.class);
    target.mTvNoMessages = Utils.findRequiredViewAsType(source, R.id.tv_no_messages, "field 'mTvNoMessages'", TextView.class);
    target.mIvNoMessages = Utils.findRequiredViewAsType(source, R.id.iv_no_messages, "field 'mIvNoMessages'", ImageView.class);
  }

  @Override
  public void unbind() {
    MessagesFragmentImpl target = this.target;
    // Nulling target first means a second unbind throws IllegalStateException. The fields are then
    // nulled so the fragment no longer references these views.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mRvMessages = null;
    target.mProgressBar = null;
    target.mTvNoMessages = null;
    target.mIvNoMessages = null;
  }
}
