/*
 * Shows the terms and conditions text with clickable web links. onCreateView inflates the layout
 * and binds termsTextView, then onViewCreated calls setupTerms, which loads the text from
 * KeyboardHelper.getTermsText.
 */
package com.seltatia.mdinr.home.more_tab.faq;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltatia.lincare.mdinr.R;

import app.util.KeyboardHelper;

public class TermsAndConditionsFragment extends Fragment {
    @BindView(R.id.tv_terms)
    /* package-private */ TextView termsTextView;

    public static TermsAndConditionsFragment newInstance() {
        TermsAndConditionsFragment fragment = new TermsAndConditionsFragment();
        // The Bundle is empty; the fragment reads no arguments.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupTerms() {
        // Without a Context there is no text to load, so the view is left as inflated.
        if (getContext() == null) { return; }
        termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // Set before setText because TextView applies the auto-link mask when text is set; if it
        // were set afterwards, the existing text would not be linked.
        termsTextView.setAutoLinkMask(Linkify.WEB_URLS);
        termsTextView.setText(KeyboardHelper.getTermsText(getContext()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_terms_and_conditions, null);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTerms();
    }
}
