/*
 * Login screen that turns user input into Rx signals for a presenter and applies the presenter's
 * UI state back onto the views. Each user action is pushed into its own PublishSubject: login,
 * login type, help, fingerprint, tutorial and dialog buttons, resume and language. The LoginView
 * getters hand these subjects out as Observables, and bindModel subscribes to the state streams
 * and routes each one to a setter or a dialog. Fingerprint sign-in uses a reusable dialog view
 * whose status text switches between hint, error and success. Posted timers restore the hint, end
 * a lockout cooldown and dismiss the dialog. A language change re-inflates the layout, so views,
 * watchers and fingerprint views are rebuilt before the new language is emitted.
 */
package com.seltatia.mdinr.login;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.google.android.material.textfield.TextInputLayout;
import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.home.terms_and_conditions.AgreementDialog;

import java.util.Locale;

import app.ui.base.BaseLanguageActivity;
import language.Language;
import app.navigation.Screen;
import presenter.ViewPresenter;
import app.storage.ScreenPreferences;
import tutorial.TutorialSequence;
import tutorial.TutorialTip;
import tutorial.TutorialTipBuilder;
import tutorial.TutorialTipListener;
import app.util.DialogUtils;
import app.util.InstanceHolder;
import app.util.NetworkUtils;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import static tutorial.TutorialTip.Mode.VIEW_SURFACE;

/**
 * The presenter comes from createPresenter and is built with this activity. The subjects below are
 * PublishSubjects, so an event emitted before the presenter subscribes is not replayed to it.
 */
public class LoginActivity extends BaseLanguageActivity<LoginView.LoginUiState> implements LoginView {

    @BindView(R.id.idLoginBtn)
    RadioButton idLoginButton;

    @BindView(R.id.phoneLoginBtn)
    RadioButton phoneLoginButton;

    @BindView(R.id.imr_app_logo)
    ImageView appLogoImageView;

    @BindView(R.id.loginText)
    EditText loginText;

    @BindView(R.id.passwordText)
    EditText passwordText;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.group_login_type)
    RadioGroup loginTypeGroup;

    @BindView(R.id.credentials_container)
    ConstraintLayout credentialsContainer;

    @BindView(R.id.img_fingerprint_login)
    ImageView imgFingerprintLogin;
    @BindView(R.id.help_screen_icon)
    ImageView helpScreenIcon;

    /**
     * Written only through setPasswordClearPending. While true, the first deletion in the password field
     * empties the whole field and resets the flag. This is handled by passwordClearWatcher, added
     * in onCreate and again in onLanguageChanged, and by the key listener from onLanguageChanged.
     */
    private boolean passwordClearPending = false;
    /**
     * Set on sensor lockout (error 7) and cleared 30 s later. While it is set, showFingerprintDialog
     * leaves the lockout message in place instead of restoring the hint.
     */
    private boolean fingerprintCooldown = false;

    @BindView(R.id.tv_login)
    TextView loginButton;

    @BindView(R.id.loginTextLayout)
    TextInputLayout loginTextLayout;
    @BindView(R.id.passwordTextLayout)
    TextInputLayout passwordTextLayout;

    @BindView(R.id.tv_save_login)
    TextView saveLoginText;

    @BindView(R.id.cb_save_login)
    SwitchCompat saveLoginCheckbox;

    /**
     * Each subject is written only by this activity and read through a LoginView getter. Some
     * pairings are not by name: getLoginEnabledSignal returns tutorialPasswordShown,
     * getTutorialFinishedSignal returns helpTutorialShown and getRememberedLoginSignal returns
     * fingerprintAccepted.
     */
    private PublishSubject<InstanceHolder> loginClicks = PublishSubject.create();
    private PublishSubject<InstanceHolder> resumed = PublishSubject.create();
    private PublishSubject<String> loginTextRelay = PublishSubject.create();
    private PublishSubject<String> passwordTextRelay = PublishSubject.create();
    private PublishSubject<Language> languageRelay = PublishSubject.create();
    private PublishSubject<InstanceHolder> fingerprintLoginClicks = PublishSubject.create();
    private PublishSubject<InstanceHolder> fingerprintAccepted = PublishSubject.create();
    private PublishSubject<InstanceHolder> phoneLoginSelected = PublishSubject.create();
    private PublishSubject<InstanceHolder> idLoginSelected = PublishSubject.create();
    private PublishSubject<InstanceHolder> reviewMessagesConfirmed = PublishSubject.create();
    private PublishSubject<InstanceHolder> helpClicks = PublishSubject.create();
    private PublishSubject<InstanceHolder> agreementAccepted = PublishSubject.create();
    /**
     * Emitted when the user taps OK on the tutorial prompt. The tutorial itself starts only when
     * the state's tutorial signal fires in bindModel.
     */
    private PublishSubject<InstanceHolder> tutorialOkClicks = PublishSubject.create();
    /**
     * Emits TRUE once the PIN tip of the tutorial is dismissed; no code here emits false on it.
     */
    private PublishSubject<Boolean> tutorialPasswordShown = PublishSubject.create();
    /**
     * Emits true when the help tip, the last tip of the tutorial, is dismissed, and false when the
     * tutorial prompt is cancelled. Subscribers therefore hear that the tutorial ended either way.
     */
    private PublishSubject<Boolean> helpTutorialShown = PublishSubject.create();
    private PublishSubject<Boolean> saveLoginChanged = PublishSubject.create();

    /**
     * Replaced together with the login field on each layout inflation. setLoginTextWatcherEnabled
     * acts on whichever instance is current.
     */
    private PhoneNumberWatcher loginTextWatcher;
    /**
     * Built once in onCreate and attached again to the new password field after a language change.
     */
    private TextWatcher passwordClearWatcher;
    /**
     * Non-null only from showAgreementDialog until the next onPause, which dismisses and clears
     * it.
     */
    private AgreementDialog agreementDialog;
    /**
     * Replaced on every showFingerprintDialog. The callback's dismiss helpers read this field when
     * they run, so they close the latest dialog.
     */
    private AlertDialog fingerprintDialog;

    private FingerprintManagerCompat fingerprintManager;
    /**
     * A fresh signal is made for each authenticate call, because a cancelled signal stays
     * cancelled and could not start a new listen.
     */
    private CancellationSignal cancellationSignal;
    private FingerprintCallback fingerprintCallback;
    /**
     * Inflated once per initFingerprintViews call and reused by every dialog shown until the next
     * language change.
     */
    private View fingerprintDialogView;
    private ImageView fingerprintIcon;
    private TextView fingerprintStatus;
    /**
     * Kept in a field so removeCallbacks can find the exact Runnable posted earlier. A new method
     * reference each time would not match, and old resets would still fire.
     */
    private Runnable resetFingerprintHintRunnable = this::resetFingerprintHint;

    /**
     * Shows an error for 1.6 s, after which resetFingerprintHint puts the hint back. Removing the
     * pending reset first restarts the timer: two failures 1 s apart keep the error up until 1.6 s
     * after the second one.
     */
    private void showFingerprintError(CharSequence message) {
        fingerprintIcon.setImageResource(R.drawable.ic_fingerprint_error);
        fingerprintStatus.setText(message);
        fingerprintStatus.setTextColor(ContextCompat.getColor(this, R.color.warning_color));
        fingerprintStatus.removeCallbacks(resetFingerprintHintRunnable);
        fingerprintStatus.postDelayed(resetFingerprintHintRunnable, 1600);
    }

    @SuppressLint("InflateParams")
    private void initFingerprintViews() {
        // Inflated without a parent. The dialog becomes its parent when shown, and
        // showFingerprintDialog detaches it before reuse.
        fingerprintDialogView = getLayoutInflater().inflate(R.layout.fingerprint_dialog_container, null, false);
        fingerprintIcon = fingerprintDialogView.findViewById(R.id.fingerprint_icon);
        fingerprintStatus = fingerprintDialogView.findViewById(R.id.fingerprint_status);
        fingerprintManager = FingerprintManagerCompat.from(this);
        // All four callbacks write the same status views, so the last one to fire decides what the
        // user sees.
        fingerprintCallback = new FingerprintCallback(new FingerprintCallback.FingerprintListener() {
            @Override
            public void onError(int errorCode, CharSequence charSequence) {
                // 7: sensor locked out after too many failed attempts
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                    // While this flag is set, a newly opened dialog keeps the lockout message
                    // instead of the hint. clearCooldownRunnable resets the flag after 30 s.
                    fingerprintCooldown = true;
                    new Handler().postDelayed(clearCooldownRunnable, 30000);
                    // The dialog closes 1.6 s after a lockout, so the message can be read first.
                    // Its dismiss listener then cancels listening.
                    new Handler().postDelayed(this::dismissDialog, 1600);
                }
                // Runs for every error code. For lockout, the reset this call posts is removed
                // again just below.
                showFingerprintError(charSequence);
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                    // The lockout message is not reverted to the hint, so it stays for the cooldown.
                    fingerprintStatus.removeCallbacks(resetFingerprintHintRunnable);
                }
            }

            @Override
            public void onHelp(int helpCode, CharSequence charSequence) {
                // Help messages reuse the error styling and also revert to the hint after 1.6 s.
                showFingerprintError(charSequence);
            }

            @Override
            public void onFailed() {
                // A finger was read but did not match. The dialog stays open and listening is not
                // cancelled here.
                showFingerprintError(getString(R.string.unknown_fingerprint));
            }

            @Override
            public void onSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                // The 500 ms delay keeps the success state on screen before the dialog closes.
                showFingerprintSuccess();
                new Handler().postDelayed(this::completeAndDismiss, 500);
            }

            // Emits the accepted signal before dismissing. The dismiss then cancels the finished
            // listen through the dismiss listener.
            private void completeAndDismiss() {
                fingerprintAccepted.onNext(InstanceHolder.instance);
                fingerprintDialog.dismiss();
            }

            private void dismissDialog() {
                fingerprintDialog.dismiss();
            }
        });
    }

    /**
     * Cancels any pending hint reset first. Otherwise an error shown just before would turn the
     * success text back into the hint.
     */
    private void showFingerprintSuccess() {
        fingerprintStatus.removeCallbacks(resetFingerprintHintRunnable);
        fingerprintIcon.setImageResource(R.drawable.ic_fingerprint_success);
        fingerprintStatus.setTextColor(ContextCompat.getColor(this, R.color.success_color));
        fingerprintStatus.setText(getString(R.string.fingerprint_success));
    }

    /**
     * Restores icon, text and colour to the idle state. It is posted after errors and called
     * directly when a dialog opens outside a cooldown.
     */
    private void resetFingerprintHint() {
        fingerprintIcon.setImageResource(R.drawable.ic_fingerprint_small);
        fingerprintStatus.setText(getString(R.string.fingerprint_hint));
        fingerprintStatus.setTextColor(ContextCompat.getColor(this, R.color.colorTextPrimary));
    }

    /**
     * Posted only on lockout, and no code removes it once posted.
     */
    private Runnable clearCooldownRunnable = this::clearFingerprintCooldown;

    private void clearFingerprintCooldown() {
        fingerprintCooldown = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before ButterKnife.bind, and bind must run before any code
        // below touches a bound field.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        ButterKnife.bind(this);
        initFingerprintViews();
        // The watcher is given the field and loginTextRelay, and it is the only thing this class
        // hands that relay to.
        loginTextWatcher = new PhoneNumberWatcher(loginText, loginTextRelay);
        loginText.addTextChangedListener(loginTextWatcher);
        passwordClearWatcher = new TextWatcher() {
            // Length of the text just before each edit, compared with the length after it to
            // detect a deletion.
            int lengthBefore;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                lengthBefore = charSequence.length();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // a deletion clears the whole pre-filled password
                if (lengthBefore > editable.length() && passwordClearPending) {
                    // Example: the presenter fills a 6-character PIN and sets the flag. One
                    // backspace gives lengthBefore 6 and length 5, so the field is emptied and the
                    // flag cleared, and later deletions behave normally.
                    passwordText.setText("");
                    passwordClearPending = false;
                }
            }
        };
        passwordText.addTextChangedListener(passwordClearWatcher);
    }

    /**
     * Applies the same one-shot clear to the hardware delete key. Returning false leaves the event
     * unconsumed, so the field's own key handling still runs after the clear.
     */
    private boolean onPasswordKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && passwordClearPending) {
            passwordText.setText("");
            passwordClearPending = false;
        }
        return false;
    }

    @Override
    public ViewPresenter createPresenter() {
        return new LoginModule(this);
    }

    @Override
    public Screen getStartScreen() {
        // The start screen is the last screen saved in ScreenPreferences, not this activity's
        // tracker value.
        return ScreenPreferences.getInstance(this).getLastScreen();
    }

    @Override
    public Observable<InstanceHolder> getLoginRequestedSignal() {
        return loginClicks;
    }

    @Override
    public Observable<InstanceHolder> getAgreementAcceptedSignal() {
        return agreementAccepted;
    }

    @Override
    public void setPasswordClearPending(boolean pending) {
        passwordClearPending = pending;
    }

    @Override
    public Observable<InstanceHolder> getStartupSignal() {
        // Emits on every onResume, not only the first, so subscribers see each return to the
        // screen.
        return resumed;
    }

    @Override
    public Observable<String> getLoginIdInput() {
        return loginTextRelay;
    }

    @Override
    public Observable<InstanceHolder> getPatientIdSelectedSignal() {
        return idLoginSelected;
    }

    @Override
    public Observable<InstanceHolder> getPhoneLoginSelectedSignal() {
        return phoneLoginSelected;
    }

    @Override
    public Observable<InstanceHolder> getFingerprintLoginSignal() {
        return fingerprintLoginClicks;
    }

    @Override
    public void setPatientIdMode(boolean b) {
        (b ? idLoginButton : phoneLoginButton).setChecked(true);
    }

    @Override
    public Observable<Boolean> getSaveLoginChangedSignal() {
        return saveLoginChanged;
    }

    @Override
    public Observable<String> getPasswordInput() {
        return passwordTextRelay;
    }

    @Override
    public Observable<Boolean> getLoginEnabledSignal() {
        return tutorialPasswordShown;
    }

    @Override
    public Observable<InstanceHolder> getHelpClickSignal() {
        return helpClicks;
    }

    @Override
    public Observable<Boolean> getTutorialFinishedSignal() {
        return helpTutorialShown;
    }

    @Override
    public Observable<InstanceHolder> getTutorialAcceptedSignal() {
        return tutorialOkClicks;
    }

    @Override
    public Observable<InstanceHolder> getReviewMessagesConfirmedSignal() {
        return reviewMessagesConfirmed;
    }

    @Override
    public Observable<Language> getLanguageSwitchSignal() {
        return languageRelay;
    }

    /**
     * Re-inflating replaces every bound view, so the views are bound again and the fingerprint
     * views, login watcher, password watcher and password key listener are attached again. The
     * old views keep none of them.
     */
    @Override
    public void onLanguageChanged(Language language) {
        super.onLanguageChanged(language);
        setContentView(R.layout.login_layout);
        ButterKnife.bind(this);
        initFingerprintViews();
        loginTextWatcher = new PhoneNumberWatcher(loginText, loginTextRelay);
        loginText.addTextChangedListener(loginTextWatcher);
        passwordText.addTextChangedListener(passwordClearWatcher);
        passwordText.setOnKeyListener((v, keyCode, event) -> onPasswordKey(v, keyCode, event));
        // Emitted last, after the new views and listeners exist, so anything reacting to the
        // change can use them.
        languageSelected.onNext(language);
    }

    @Override
    protected Screen getTracker() {
        // The screen value this activity reports for tracking, separate from getStartScreen.
        return Screen.LOGIN;
    }

    @Override
    @SuppressLint("CheckResult")
    public void bindModel(LoginView.LoginUiState state) {
        super.bindModel(state);
        // Each state stream drives one setter or dialog, and several pairings differ from the
        // stream name. For example, getLockedSignal shows the login-failed dialog,
        // getRegisterSignal the no-internet dialog and getLoadedSignal the maintenance dialog.
        bindTo(state.getTutorialSignal()).subscribe(s -> onTutorialRequested(s));
        bindTo(state.getLoginTextEnabled()).subscribe(b -> setLoginTextEnabled(b));
        bindTo(state.getPasswordEnabled()).subscribe(b -> setPasswordEnabled(b));
        bindTo(state.getPhoneFormatEnabled()).subscribe(b -> setLoginTextWatcherEnabled(b));
        bindTo(state.getLoginFieldFocused()).subscribe(b -> focusCredentialField(b));
        // This stream writes the same enabled flags as the two login-field streams above.
        // Whichever of them emits last wins for those fields.
        bindTo(state.getTextInputEnabled()).subscribe(b -> setLoginFormEnabled(b));
        bindTo(state.getLoginId()).subscribe(s -> setLoginText(s));
        bindTo(state.getHintRes()).subscribe(i -> setLoginHint(i));
        bindTo(state.getSaveLoginLabelRes()).subscribe(i -> setSaveLoginTextResource(i));
        bindTo(state.getSaveLoginChecked()).subscribe(b -> setSaveLoginChecked(b));
        bindTo(state.getPassword()).subscribe(s -> setPassword(s));
        bindTo(state.getLoginEnabled()).subscribe(b -> setLoginEnabled(b));
        bindTo(state.getFingerprintButtonVisible()).subscribe(b -> setFingerprintIconVisible(b));
        bindTo(state.getLockedSignal()).subscribe(s -> onLoginFailed(s));
        bindTo(state.getServerErrorMessage()).subscribe(s -> showMaintenanceDialog(s));
        bindTo(state.getNotFoundSignal()).subscribe(s -> onServiceUnavailable(s));
        bindTo(state.getExpiredSignal()).subscribe(s -> onUnsupportedResource(s));
        bindTo(state.getUpgradeSignal()).subscribe(s -> onUpdateRequired(s));
        bindTo(state.getClientErrorMessage()).subscribe(s -> showServiceErrorDialog(s));
        bindTo(state.getLoadedSignal()).subscribe(s -> onServiceMaintenance(s));
        bindTo(state.getNetworkErrorSignal()).subscribe(s -> onConnectionFailed(s));
        bindTo(state.getRegisterSignal()).subscribe(s -> onInputInvalid(s));
        // A false value blanks the button's text with R.string.empty; the button stays in the
        // layout.
        bindTo(state.getLoginButtonVisible()).subscribe(b -> setLoginButtonLabel(b));
        bindTo(state.getLoadingVisible()).subscribe(b -> setProgressVisible(b));
    }

    @Override
    public void showRcsLogo() {
        appLogoImageView.setImageResource(R.drawable.ic_rcs_logo_color);
    }

    /**
     * When offline, only the no-internet dialog appears and no login request is emitted.
     */
    @OnClick
    void loginBtnClick() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            loginClicks.onNext(InstanceHolder.instance);
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * The keyboard's action key logs in just like the button. Returning false lets the editor also
     * run its default handling for the action.
     */
    @OnEditorAction
    boolean onEdit() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            loginClicks.onNext(InstanceHolder.instance);
        } else {
            showNoInternetDialog();
        }
        return false;
    }

    /**
     * Fires for the button being unchecked as well as the one being checked. Only the checked one
     * emits, so a switch produces one signal.
     */
    @OnCheckedChanged
    void loginTypeChanged(RadioButton rb) {
        boolean checked = rb.isChecked();
        switch (rb.getId()) {
            case R.id.idLoginBtn:
                if (checked) {
                    idLoginSelected.onNext(InstanceHolder.instance);
                }
                break;
            case R.id.phoneLoginBtn:
                if (checked) {
                    phoneLoginSelected.onNext(InstanceHolder.instance);
                }
                break;
        }
    }

    @OnClick
    void fingerprintLoginBtnClick() {
        fingerprintLoginClicks.onNext(InstanceHolder.instance);
    }

    /**
     * Runs for programmatic changes too, so setPassword and the pending-clear emptying also reach
     * the presenter as password input.
     */
    @OnTextChanged
    void onPasswordTextChanged(CharSequence text) {
        passwordTextRelay.onNext(text.toString());
    }

    @Override
    public void showMdLogo() {
        appLogoImageView.setImageResource(R.drawable.ic_md_logo_color);
    }

    private void setSaveLoginChecked(Boolean b) {
        saveLoginCheckbox.setChecked(b);
    }

    private void setPassword(String s) {
        passwordText.setText(s);
    }

    private void setLoginEnabled(Boolean b) {
        loginButton.setEnabled(b);
    }

    private void setFingerprintIconVisible(Boolean b) {
        // GONE also removes the fingerprint tip from the next tutorial, which checks this
        // visibility when it starts.
        imgFingerprintLogin.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    private void onLoginFailed(InstanceHolder s) {
        showLoginFailDialog();
    }

    private void onServiceUnavailable(InstanceHolder s) {
        showMaintenanceDialog405();
    }

    private void onUnsupportedResource(InstanceHolder s) {
        showUnsupportedDialog();
    }

    private void onUpdateRequired(InstanceHolder s) {
        showUpdateRequiredDialog();
    }

    private void onServiceMaintenance(InstanceHolder s) {
        showServiceMaintenanceDialog();
    }

    private void onConnectionFailed(InstanceHolder s) {
        showConnectionFailedDialog();
    }

    /**
     * Shows the same dialog as a login tap while offline.
     */
    private void onInputInvalid(InstanceHolder s) {
        showNoInternetDialog();
    }

    private void onTutorialRequested(InstanceHolder s) {
        showTutorial();
    }

    private void setLoginButtonLabel(Boolean b) {
        loginButton.setText(b ? R.string.login_btn : R.string.empty);
    }

    private void setProgressVisible(Boolean b) {
        progressBar.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    private void setLoginTextEnabled(Boolean b) {
        loginText.setEnabled(b);
    }

    private void setPasswordEnabled(Boolean b) {
        passwordText.setEnabled(b);
    }

    private void setLoginTextWatcherEnabled(Boolean b) {
        // Toggles formatting on the watcher currently attached to loginText.
        loginTextWatcher.setFormatEnabled(b);
    }

    /**
     * true focuses the login field and false the password field.
     */
    private void focusCredentialField(Boolean b) {
        (b ? loginText : passwordText).requestFocus();
    }

    private void setLoginFormEnabled(Boolean b) {
        idLoginButton.setEnabled(b);
        phoneLoginButton.setEnabled(b);
        loginText.setEnabled(b);
        passwordText.setEnabled(b);
        // Sets clickability rather than enabled state, so setLoginEnabled alone decides the
        // button's enabled look.
        loginButton.setClickable(b);
    }

    private void setLoginText(String s) {
        loginText.setText(s);
    }

    private void setLoginHint(Integer i) {
        // The stream carries a string resource id, which is resolved here.
        loginTextLayout.setHint(getString(i));
    }

    private void setSaveLoginTextResource(Integer i) {
        saveLoginText.setText(i);
    }

    @OnCheckedChanged
    void saveLoginCheckboxClick(boolean b) {
        saveLoginChanged.onNext(b);
    }

    @OnClick
    void helpScreenIconOnClick() {
        helpClicks.onNext(InstanceHolder.instance);
    }

    /**
     * Tips run in the order added: phone button, ID button, login field, PIN field, sign-in
     * button, the fingerprint icon when visible, the save-login area and the help icon. Dismissing
     * the PIN tip emits TRUE on tutorialPasswordShown, and dismissing the help tip emits true on
     * helpTutorialShown.
     */
    public void showTutorial() {
        TutorialTip.Position align = TutorialTip.Position.TOP;
        TutorialSequence sequence = new TutorialSequence();
        sequence.add(new TutorialTipBuilder(this).withText(getString(R.string.tutorial_phone_login_button))
                .withPosition(align)
                .withMode(VIEW_SURFACE)
                .withTarget(phoneLoginButton)
                .withListener(new TutorialTipListener() {
                    @Override
                    public void onTipDismissed(TutorialTip tip) {
                        // Reuses the ID-login signal, so the presenter hears the same event as
                        // checking the ID button, just as the next tip points at that button.
                        idLoginSelected.onNext(InstanceHolder.instance);
                    }
                }))
                .add(new TutorialTipBuilder(this)
                        .withText(getString(R.string.tutorial_id_login_button))
                        .withPosition(align)
                        .withMode(VIEW_SURFACE)
                        .withTarget(idLoginButton))
                .add(new TutorialTipBuilder(this).withText(getString(R.string.tutorial_phone_number))
                        .withPosition(align)
                        .withMode(VIEW_SURFACE)
                        .withTarget(loginTextLayout))
                .add(new TutorialTipBuilder(this).withText(getString(R.string.tutorial_pin))
                        .withPosition(align)
                        .withMode(VIEW_SURFACE)
                        .withTarget(passwordTextLayout)
                        .withListener(new TutorialTipListener() {
                            @Override
                            public void onTipDismissed(TutorialTip tip) {
                                tutorialPasswordShown.onNext(Boolean.TRUE);
                            }
                        }))
                .add(new TutorialTipBuilder(this).withText(getString(R.string.tutorial_sign_in_button))
                        .withPosition(align)
                        .withMode(VIEW_SURFACE)
                        .withTarget(loginButton));
        // Checked once, when the sequence is built. Showing the icon later does not add this tip
        // to a running tutorial.
        if (imgFingerprintLogin.getVisibility() == View.VISIBLE) {
            sequence.add(new TutorialTipBuilder(this)
                    .withText(getString(R.string.tutorial_fingerprint))
                    .withPosition(align)
                    .withMode(VIEW_SURFACE)
                    .withTarget(imgFingerprintLogin));
        }
        sequence.add(new TutorialTipBuilder(this)
                .withText(getString(R.string.tutorial_save_login_information))
                .withPosition(align)
                .withMode(VIEW_SURFACE)
                .withTarget(credentialsContainer))
                .add(new TutorialTipBuilder(this).withText(getString(R.string.tutorial_help))
                        .withPosition(align)
                        .withMode(VIEW_SURFACE)
                        .withTarget(helpScreenIcon)
                        .withListener(new TutorialTipListener() {
                            @Override
                            public void onTipDismissed(TutorialTip tip) {
                                helpTutorialShown.onNext(true);
                            }
                        }));
        sequence.start();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void startFingerprintListening() {
        cancellationSignal = new CancellationSignal();
        fingerprintManager.authenticate(null, 0, cancellationSignal, fingerprintCallback, null);
    }

    private void onLanguageSelected() {
        // Toggles between the two languages. When the default locale's language equals
        // Language.ENGLISH's string, Spanish is requested; any other default yields English.
        if (Locale.getDefault().getLanguage().equals(Language.ENGLISH.toString())) languageRelay.onNext(Language.SPANISH);
        else languageRelay.onNext(Language.ENGLISH);
        // Reached only through the listener set on agreementDialog, so the field holds that dialog
        // here.
        agreementDialog.refreshTexts();
    }

    private void onAgreementAccepted() {
        agreementAccepted.onNext(InstanceHolder.instance);
    }

    @Override
    public void showTutorialPrompt() {
        // OK emits on tutorialOkClicks. Cancel emits false on helpTutorialShown, the same stream a
        // finished tutorial reports true on.
        DialogUtils.showDialogFromResources(this, R.string.tutorial_dialog_title,
                R.string.checkout_tutorial,
                R.string.ok, R.string.cancel,
                (dialog, which) -> onTutorialOk(dialog, which),
                (dialog, which) -> onTutorialCancel(dialog, which),
                R.color.colorTabTextSelected,
                R.color.light_red);
    }

    private void onTutorialOk(DialogInterface dialog, int which) {
        tutorialOkClicks.onNext(InstanceHolder.instance);
    }

    private void onTutorialCancel(DialogInterface dialog, int which) {
        helpTutorialShown.onNext(false);
    }

    @Override
    public void showAgreementDialog() {
        // A new dialog is built each time, since onPause drops the previous one.
        // setCancelable(false) stops back presses and outside taps from dismissing it.
        agreementDialog = new AgreementDialog();
        agreementDialog.setAgreeListener(() -> onAgreementAccepted());
        agreementDialog.setLanguageSwitchListener(() -> onLanguageSelected());
        agreementDialog.setCancelable(false);
        agreementDialog.show(getSupportFragmentManager(), "agreementDialog");
        // The status bar takes the theme background colour while the agreement is shown.
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorThemeBackground));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Emitted after super.onResume, so the activity is fully resumed when the presenter
        // reacts.
        resumed.onNext(InstanceHolder.instance);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Fingerprint APIs are only used from API 23 on, matching the TargetApi on
        // showFingerprintDialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) hideFingerprintDialog();
        if (agreementDialog != null) {
            // The dialog is dropped on pause. showAgreementDialog builds a fresh one with new
            // listeners.
            agreementDialog.dismiss();
            agreementDialog = null;
        }
    }

    private PublishSubject<Language> languageSelected = PublishSubject.create();

    @Override
    public Observable<Language> getLanguageChangedSignal() {
        return languageSelected;
    }

    @Override
    public void showReviewMessages(int count) {
        // count fills the message template's format specifier; for example, 3 puts 3 into the
        // text. OK emits reviewMessagesConfirmed.
        DialogUtils.showTextDialogWithListener(this, R.string.dialog_review_important_messages_title,
                String.format(getString(R.string.dialog_review_important_messages_msg), count),
                R.string.ok, (di, i) -> onReviewMessagesOk(di, i),
                R.color.blue);
    }

    private void showServiceMaintenanceDialog() {
        // The template gets an empty suffix here. The 405 and 410 dialogs below pass " (405)" and
        // " (410)", and the two error dialogs pass the status or content string.
        DialogUtils.showTextDialog(this, R.string.service_alert,
                String.format(getString(R.string.service_under_maintance_template), ""), R.string.ok_caps);
    }

    private void showLoginFailDialog() {
        DialogUtils.showSimpleDialog(this, R.string.login_fail,
                R.string.cannot_login, R.string.ok_caps);
    }

    private void showServiceErrorDialog(String status) {
        DialogUtils.showTextDialog(this, R.string.service_error_title,
                String.format(getString(R.string.service_under_maintance_template), status), R.string.ok_caps);
    }

    private void showMaintenanceDialog405() {
        DialogUtils.showTextDialog(this, R.string.service_under_maintance_title,
                String.format(getString(R.string.service_under_maintance_template), " (405)"), R.string.ok_caps);
    }

    private void showUnsupportedDialog() {
        DialogUtils.showTextDialog(this, R.string.service_unsupported_resource_title,
                String.format(getString(R.string.service_under_maintance_template), " (410)"), R.string.ok_caps);
    }

    private void showUpdateRequiredDialog() {
        DialogUtils.showSimpleDialog(this, R.string.service_update_required_title,
                R.string.service_require_update, R.string.ok_caps);
    }

    private void showConnectionFailedDialog() {
        DialogUtils.showSimpleDialog(this, R.string.connection_failed, R.string.service_connection_failed, R.string.ok_caps);
    }

    private void showMaintenanceDialog(String content) {
        DialogUtils.showTextDialog(this, R.string.service_under_maintance_title,
                String.format(getString(R.string.service_under_maintance_template), content), R.string.ok_caps);
    }

    private void onReviewMessagesOk(DialogInterface di, int i) {
        reviewMessagesConfirmed.onNext(InstanceHolder.instance);
    }

    public void cancelFingerprintListening() {
        // Null until the first listen starts, so hiding before then leaves the sensor untouched.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }

    @Override
    public PublishSubject<InstanceHolder> getRememberedLoginSignal() {
        // Emits after a fingerprint match, 500 ms after the success state is shown.
        return fingerprintAccepted;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void showFingerprintDialog() {
        // Without sensor hardware or an enrolled finger, the call does nothing: no dialog, no
        // listening and no message.
        if (fingerprintManager.isHardwareDetected() &&
                fingerprintManager.hasEnrolledFingerprints()) {
            // The reused view may still belong to the previous dialog's window. A view can have
            // only one parent, so it is detached before setView.
            if (fingerprintDialogView.getParent() != null) {
                ((ViewGroup) fingerprintDialogView.getParent()).removeView(fingerprintDialogView);
            }
            Button cancelButton = fingerprintDialogView.findViewById(R.id.btn_fp_dialog_cancel);
            // Set on each show against the current view, which a language change replaces.
            cancelButton.setOnClickListener(view -> onCancelFingerprintClicked(view));
            // During a lockout cooldown the lockout message stays visible. Otherwise any leftover
            // error or success state is cleared.
            if (!fingerprintCooldown) {
                resetFingerprintHint();
            }
            // Every dismiss path runs the dismiss listener, which cancels the sensor: the cancel
            // button, success, lockout and hideFingerprintDialog.
            fingerprintDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom))
                    .setTitle(getString(R.string.fingerprint_sign_in))
                    .setView(fingerprintDialogView)
                    .setOnDismissListener(di -> onFingerprintDialogDismissed(di))
                    .create();
            fingerprintDialog.show();
            // Listening starts only after the dialog is shown, so callbacks update status views
            // that are already on screen.
            startFingerprintListening();
        }
    }

    private void onCancelFingerprintClicked(View view) {
        fingerprintDialog.dismiss();
    }

    private void onFingerprintDialogDismissed(DialogInterface di) {
        cancelFingerprintListening();
    }

    public void hideFingerprintDialog() {
        if (fingerprintDialog != null) {
            fingerprintDialog.dismiss();
        }
        // Called directly as well, so listening is cancelled even when the dialog field is still
        // null.
        cancelFingerprintListening();
    }
}
