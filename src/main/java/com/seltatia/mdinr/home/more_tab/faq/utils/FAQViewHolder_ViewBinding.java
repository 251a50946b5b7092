/*
 * Connects an FAQViewHolder to its row views: it looks up tv_question into the holder's field and
 * routes clicks on the view with id root to itemClick, and unbind undoes both.
 */
package com.seltatia.mdinr.home.more_tab.faq.utils;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltatia.lincare.mdinr.R;

public class FAQViewHolder_ViewBinding implements Unbinder {
  private FAQViewHolder target;

  private View rootView;

  public FAQViewHolder_ViewBinding(final FAQViewHolder target, View source) {
    this.target = target;

    View view;
    // Assigns the field directly, so questionTextView must stay non-private; a missing view or a
    // view of the wrong type makes Utils throw.
    target.questionTextView = Utils.findRequiredViewAsType(source, R.id.tv_question, "field 'questionTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.root, "method 'itemClick'");
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick();
      }
    });
  }

  @Override
  public void unbind() {
    FAQViewHolder target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) { throw new IllegalStateException("Bindings already cleared."); }
    this.target = null;

    target.questionTextView = null;

    rootView.setOnClickListener(null);
    rootView = null;
  }
}
