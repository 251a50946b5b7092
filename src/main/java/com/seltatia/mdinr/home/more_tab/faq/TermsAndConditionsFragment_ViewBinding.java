/*
 * Assigns the terms fragment's termsTextView from the view id tv_terms, throwing with the field
 * name if that view is absent, and clears it on unbind, where a second call throws because target
 * was already nulled.
 */
package com.seltatia.mdinr.home.more_tab.faq;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltatia.lincare.mdinr.R;

public class TermsAndConditionsFragment_ViewBinding implements Unbinder {
  private TermsAndConditionsFragment target;

  public TermsAndConditionsFragment_ViewBinding(TermsAndConditionsFragment target, View source) {
    this.target = target;

    target.termsTextView = Utils.findRequiredViewAsType(source, R.id.tv_terms, "field 'termsTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    TermsAndConditionsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.termsTextView = null;
  }
}
