/*
 * Connects an AgreementDialog to its inflated view by assigning the terms text view and the
 * switch-language view to its fields. Clicks on the switch-language view go through a debouncing
 * listener to target.switchLanguage(). unbind clears those fields, the listener and the stored
 * target, and a second call throws.
 */
package com.seltatia.mdinr.home.terms_and_conditions;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.seltatia.lincare.mdinr.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class AgreementDialog_ViewBinding implements Unbinder {

    private AgreementDialog target;

    private View switchLanguageView;

    public AgreementDialog_ViewBinding(final AgreementDialog target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing or the view is not a TextView; the quoted text names the
        // field in that error.
        target.termsTextView = Utils.findRequiredViewAsType(source, R.id.tv_terms_and_conditions, "field 'termsTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_switchLanguage, "field 'switchLanguage' and method 'switchLanguage'");
        target.switchLanguage = Utils.castView(view, R.id.tv_switchLanguage, "field 'switchLanguage'", TextView.class);
        // Kept so unbind() can remove the click listener.
        switchLanguageView = view;
        // Debouncing ignores a second tap that arrives before the first is handled, so a quick
        // double tap opens one confirmation, not two.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View clickedView) {
                        target.switchLanguage();
                    }
                });
    }

    @Override
    public void unbind() {
        AgreementDialog target = this.target;
        // unbind() may run only once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, which makes the check above reject any later call.
        this.target = null;

        target.termsTextView = null;
        target.switchLanguage = null;

        switchLanguageView.setOnClickListener(null);
        switchLanguageView = null;
    }
}
