/*
 * Assigns the FAQ answer screen's title and answer TextViews from the view ids tv_title and
 * tv_text_to_present, failing with an exception naming the field if either is missing; unbind
 * clears both and refuses a second call.
 */
package com.seltatia.mdinr.home.more_tab.faq;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltatia.lincare.mdinr.R;

public class FaqTextFragment_ViewBinding implements Unbinder {
  private FaqTextFragment target;

  public FaqTextFragment_ViewBinding(FaqTextFragment target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTextView'", TextView.class);
    target.answerTextView = Utils.findRequiredViewAsType(source, R.id.tv_text_to_present, "field 'answerTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    FaqTextFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.answerTextView = null;
  }
}
