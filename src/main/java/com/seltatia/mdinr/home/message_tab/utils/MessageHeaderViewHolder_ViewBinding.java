/*
 * Wires the header holder's date field to the view with id date and clears it again on unbind;
 * findRequiredViewAsType fails with an exception naming the field when that view is missing or of
 * another type.
 */
package com.seltatia.mdinr.home.message_tab.utils;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltatia.lincare.mdinr.R;

public class MessageHeaderViewHolder_ViewBinding implements Unbinder {
  private MessageHeaderViewHolder target;

  public MessageHeaderViewHolder_ViewBinding(MessageHeaderViewHolder target, View source) {
    this.target = target;

    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.date = null;
  }
}
