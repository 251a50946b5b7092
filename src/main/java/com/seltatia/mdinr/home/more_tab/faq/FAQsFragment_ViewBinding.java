/*
 * Finds the FAQ RecyclerView by the id rcv_faq and assigns it to the fragment's field, then clears
 * the field on unbind; a second unbind throws because target is nulled first.
 */
package com.seltatia.mdinr.home.more_tab.faq;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltatia.lincare.mdinr.R;

public class FAQsFragment_ViewBinding implements Unbinder {
  private FAQsFragment target;

  public FAQsFragment_ViewBinding(FAQsFragment target, View source) {
    this.target = target;

    target.faqRecyclerView = Utils.findRequiredViewAsType(source, R.id.rcv_faq, "field 'faqRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FAQsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.faqRecyclerView = null;
  }
}
