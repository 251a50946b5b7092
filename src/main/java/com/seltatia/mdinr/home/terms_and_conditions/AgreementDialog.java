/*
 * Shows the terms and conditions in a full-screen dialog and reports the user's choice through two
 * listener interfaces that the host sets. Tapping the agree view calls AgreeListener.onAgree and
 * then closes the dialog. Tapping the switch-language view asks for confirmation, and only a
 * confirmed answer reaches LanguageSwitchListener.onSwitch. The terms text, with tappable web
 * links, is filled once the view exists, and refreshTexts can reload all three texts later.
 */
package com.seltatia.mdinr.home.terms_and_conditions;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltatia.lincare.mdinr.R;

import app.util.DialogUtils;
import app.util.KeyboardHelper;

public class AgreementDialog extends DialogFragment {

    /**
     * Must be set before the agree view is tapped, because onAgreeClicked calls it without a
     * check.
     */
    private AgreeListener agreeListener;
    private LanguageSwitchListener languageSwitchListener;

    /**
     * Looked up with findViewById in onCreateView instead of through the binding, and its click
     * listener is attached there.
     */
    private TextView agreeTextView;
    @BindView(R.id.tv_switchLanguage)
    TextView switchLanguage;
    @BindView(R.id.tv_terms_and_conditions)
    TextView termsTextView;

    /**
     * Notifies the agree listener before dismiss() runs.
     */
    private void onAgreeClicked(View view) {
        agreeListener.onAgree();
        dismiss();
    }

    /**
     * Positive answer of the confirmation dialog, which only forwards to the language switch
     * listener; that listener must be set before the switch view is tapped.
     */
    private void onSwitchLanguageConfirmed(DialogInterface dialog, int which) {
        languageSwitchListener.onSwitch();
    }

    /**
     * Static because it needs only the dialog it is given; it closes the confirmation and leaves
     * this dialog open.
     */
    private static void onSwitchLanguageCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public void setLanguageSwitchListener(LanguageSwitchListener languageSwitchListener) {
        this.languageSwitchListener = languageSwitchListener;
    }

    public void setAgreeListener(AgreeListener agreeListener) {
        this.agreeListener = agreeListener;
    }

    /**
     * Uses views that exist only after onCreateView has run and bindings are made.
     */
    public void refreshTexts() {
        agreeTextView.setText(getString(R.string.agree));
        switchLanguage.setText(getString(R.string.switch_language));
        termsTextView.setText(KeyboardHelper.getTermsText(requireActivity()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the fragment builds its dialog, which is why it is in
        // onCreate.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_agreement, container, false);

        // Fills termsTextView and switchLanguage and wires the switch-language click, so it must
        // run before any code that touches those fields.
        ButterKnife.bind(this, rootView);

        agreeTextView = rootView.findViewById(R.id.tv_agree);
        agreeTextView.setOnClickListener(this::onAgreeClicked);
        return rootView;
    }

    @Override
    public void onDetach() {
        // Runs before super.onDetach(), while the fragment still has its activity for
        // requireActivity() to return.
        requireActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));

        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupTermsText();
    }

    public void setupTermsText() {
        // Returns without touching the views when getActivity() is null.
        if (getActivity() == null) {
            return;
        }
        termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // The auto-link mask is applied when text is set, so it has to come before setText for the
        // links to be found.
        termsTextView.setAutoLinkMask(Linkify.WEB_URLS);
        termsTextView.setText(KeyboardHelper.getTermsText(getActivity()));
    }

    public interface AgreeListener {
        void onAgree();
    }

    public interface LanguageSwitchListener {
        void onSwitch();
    }

    @OnClick
    void switchLanguage() {
        // Positive answer goes to onSwitchLanguageConfirmed, negative to
        // onSwitchLanguageCancelled; the two colour resources are passed to DialogUtils unchanged.
        DialogUtils.showDialogFromResources(getContext(), R.string.switch_language, R.string.are_you_sure, R.string.language_yes, R.string.language_no, this::onSwitchLanguageConfirmed, AgreementDialog::onSwitchLanguageCancelled, R.color.colorTabTextSelected, R.color.light_red);

    }

}
