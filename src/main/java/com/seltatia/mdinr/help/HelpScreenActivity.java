/*
 * The help screen. It inflates the layout, binds views through ButterKnife, and turns clicks,
 * radio-button changes, dialog answers and permission results into events. Confirmation, call and
 * permission dialogs are shown when the presenter asks. A language choice passes through a
 * confirmation dialog before it is emitted. When the language changes, the layout is re-inflated
 * and re-bound, and the new language is emitted.
 */
package com.seltatia.mdinr.help;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.mdInrApplication;

import factory.ComponentFactory;
import component.MeterConnection;

import language.Language;

import io.reactivex.subjects.PublishSubject;

import app.navigation.Screen;

import app.storage.UserData;

import io.reactivex.Observable;

import app.ui.base.BaseLanguageActivity;

import app.util.DialogUtils;
import app.util.PermissionUtils;

/**
 * Help screen view. Clicks, language choices and permission results are pushed with onNext() into PublishSubject
 * fields, which the presenter reads through the Observable getters.
 */
public class HelpScreenActivity extends BaseLanguageActivity<HelpView.HelpPresenter> implements HelpView {

    /**
     * Carries view ids from onClick, plus the value -1 when the call dialog is confirmed.
     */
    private final PublishSubject<Integer> buttonClicks = PublishSubject.create();

    private final PublishSubject<Language> languageSelections = PublishSubject.create();

    private final PublishSubject<Boolean> permissionResults = PublishSubject.create();

    @BindView(R.id.tv_left_button)
    TextView mTvCancel;

    @BindView(R.id.english_button)
    RadioButton mSelectEnglishButton;

    @BindView(R.id.spanish_button)
    RadioButton mSelectSpanishButton;

    /**
     * When true, a checked radio button opens the language dialog. setLanguage sets it false while
     * it checks a button itself, so code-driven checks open no dialog.
     */
    private boolean ignoreCheckChanges = true;

    private UserData preferences = mdInrApplication.getSettings();

    private PublishSubject<Language> languageChanges = PublishSubject.create();

    private void onCallDialogConfirmed(DialogInterface dialogInterface, int i) {
        // -1 stands for call confirmation, and the presenter answers it by dialing its current
        // action.
        buttonClicks.onNext(-1);
    }

    private static void onCallDialogCancelled(DialogInterface dialogInterface, int i) {
        // Do nothing
    }

    private void onPermissionDialogConfirmed(DialogInterface dialogInterface, int i) {
        // The request code is the help screen's position value. onRequestPermissionsResult does
        // not compare it.
        PermissionUtils.requestPermission(this, Screen.HELP_SCREEN.getPosition(), Manifest.permission.CALL_PHONE);
    }

    private void onLanguageConfirmed(RadioButton languageButton, DialogInterface dialogInterface, int i) {
        // Emits the chosen language for the presenter, which applies it through changeLanguage.
        languageSelections.onNext((languageButton.getId() == R.id.english_button)
                ? Language.ENGLISH
                : Language.SPANISH);
        // Then checks the chosen button with the dialog suppressed, so the radio group matches the
        // choice.
        setLanguage((languageButton.getId() == R.id.english_button)
                ? Language.ENGLISH
                : Language.SPANISH);
    }

    // Restores the previous selection
    private void onLanguageCancelled(RadioButton languageButton, DialogInterface dialogInterface, int i) {
        // The button that was just checked is not the confirmed one, so the other language is
        // re-selected. For example, cancelling on the Spanish button re-checks English.
        setLanguage((languageButton.getId() != R.id.english_button)
                ? Language.ENGLISH
                : Language.SPANISH);
    }

    @Override
    protected Screen getTracker() {
        return Screen.HELP_SCREEN;
    }

    public void showLanguageDialog(RadioButton languageButton) {
        DialogUtils.showDialogFromResources(this, R.string.switch_language, R.string.are_you_sure,
                R.string.language_yes, R.string.language_no,
                (d, which) -> onLanguageConfirmed(languageButton, d, which),
                (d, which) -> onLanguageCancelled(languageButton, d, which),
                R.color.colorTabTextSelected, R.color.light_red);
    }

    @Override
    public void showCallDialog(String phoneNumber) {
        DialogUtils.showDialogResButtons(this, phoneNumber, "",
                R.string.call, R.string.cancel,
                (d, which) -> onCallDialogConfirmed(d, which),
                (d, which) -> onCallDialogCancelled(d, which),
                R.color.colorTabTextSelected, R.color.light_red);
    }

    @Override
    public void showEmailChooser(Intent intent) {
        this.startActivity(Intent.createChooser(intent, "Send logs email"));
    }

    @Override
    public MeterConnection createFactory() {
        return new HelpScreenFactory(this);
    }

    @Override
    public ComponentFactory getFactory() {
        // Builds a new HelpScreenFactory on every call.
        return createFactory();
    }

    @Override
    public void showPermissionDialog() {
        PermissionUtils.showPermissionDeniedDialog(this, (d, which) -> onPermissionDialogConfirmed(d, which));
    }

    @Override
    public void setLanguage(Language language) {
        // Clearing the flag first keeps the setChecked below from reopening the language dialog.
        ignoreCheckChanges = false;
        (language.equals(Language.ENGLISH) ? mSelectEnglishButton : mSelectSpanishButton).setChecked(true);
        ignoreCheckChanges = true;
    }

    @Override
    public Observable<Integer> getButtonClicks() {
        return buttonClicks;
    }

    @Override
    public Observable<Language> getLanguageChanges() {
        return languageChanges;
    }

    @Override
    public Observable<Language> getLanguageSelections() {
        return languageSelections;
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(HelpScreenActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    @OnCheckedChanged
    void onCheckedChanged(RadioButton languageButton) {
        // Unchecking the other radio button also calls this method, so only the newly checked
        // button, and only when the flag allows it, opens the dialog.
        if (languageButton.isChecked() && ignoreCheckChanges) {
            showLanguageDialog(languageButton);
        }
    }

    @OnClick
    public void onClick(View view) {
        // Every bound button, including back, sends its raw id; the presenter decides what each id
        // means.
        buttonClicks.onNext(view.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // Binding must follow setContentView, because it looks up views in the layout just
        // inflated.
        ButterKnife.bind(this);

        // Selected state is set on the back text view each time the screen is created.
        mTvCancel.setSelected(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array, as with a cancelled request, counts as denied. Only the first
        // permission's result is read.
        permissionResults.onNext(grantResults.length > 0
                && (grantResults[0] == PackageManager.PERMISSION_GRANTED));
    }

    @Override
    public Observable<Boolean> getPermissionResults() {
        return permissionResults;
    }

    @Override
    public void onLanguageChanged(Language newLanguage) {
        super.onLanguageChanged(newLanguage);

        // Re-inflating replaces every view, so ButterKnife binds again to attach listeners to the
        // new views.
        setContentView(R.layout.activity_help);
        ButterKnife.bind(this);

        // Emitted only after the views are rebuilt, so subscribers see the new layout.
        languageChanges.onNext(newLanguage);
    }
}
