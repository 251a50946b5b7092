/*
 * Drives the login screen. It keeps the typed login id, password and login type, and publishes the
 * screen's state through RxJava subjects that the view reads via LoginUiState. bindModel must run
 * first: it reads the start screen, applies the stored login type and subscribes to each view
 * stream for the view's lifecycle, and the handlers update subjects or call the model, view and
 * navigator. A login sends UserCredentials to the model and turns the returned status code into
 * one signal; on 200 the model loads must-read messages, and the unread-count stream subscribed in
 * onCreate then picks review messages, Home or the main screen. The startup, agreement and
 * tutorial handlers control initLoginOnce through the initialized flag.
 */
package com.seltatia.mdinr.login;

import static com.seltatia.mdinr.data.data_model.UserCredentials.LoginType.patientId;
import static com.seltatia.mdinr.data.data_model.UserCredentials.LoginType.phoneNumber;

import android.annotation.SuppressLint;
import android.util.Log;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.data.data_model.RequestHeader;
import com.seltatia.mdinr.data.data_model.UserCredentials;
import com.seltatia.mdinr.data.data_model.UserCredentials.LoginType;
import com.seltatia.mdinr.home.activity.HomeActivity;
import com.seltatia.mdinr.mdInrApplication;

import language.Language;
import app.navigation.Screen;
import patient.PatientContract;
import presenter.BasePresenter;
import app.storage.UserData;
import app.ui.base.BaseLanguageActivity;
import app.util.DialogResultHandler;
import app.util.InstanceHolder;
import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

/**
 * The presenter is also the LoginUiState the view reads: each getter below returns the subject
 * itself, so the view sees every later emission.
 */
public class LoginPresenter extends BasePresenter<LoginView, LoginNavigator, PatientContract>
        implements LoginView.LoginUiState {

    /**
     * Read when the presenter is made, so it is the settings of the running application.
     */
    private final UserData userData = mdInrApplication.getSettings();
    private static final String TAG = LoginPresenter.class.getSimpleName();

    /**
     * Starts as phone number and is replaced only by applyLoginType; retryLogin and
     * onSaveLoginChanged read it.
     */
    private LoginType loginType = phoneNumber;

    /**
     * These two mirror the view's input streams; updateLoginEnabled compares both with the empty
     * string.
     */
    private String loginId = "";
    private String password = "";

    // false while a login request is in flight
    private boolean loginIdle = true;

    /**
     * PublishSubjects deliver only to current subscribers, so an emission made before the view
     * subscribes is lost. The BehaviorSubjects replay their latest value to each new subscriber.
     */
    private PublishSubject<InstanceHolder> initSignal;
    private PublishSubject<Boolean> loginTextEnabled;
    private PublishSubject<Boolean> passwordEnabled;

    private BehaviorSubject<Boolean> loginEnabled;
    private BehaviorSubject<Boolean> fingerprintButtonVisible;
    private PublishSubject<InstanceHolder> lockedSignal;
    private PublishSubject<InstanceHolder> notFoundSignal;
    private PublishSubject<InstanceHolder> expiredSignal;
    private PublishSubject<InstanceHolder> upgradeSignal;
    private PublishSubject<String> clientErrorMessage;
    private PublishSubject<InstanceHolder> networkErrorSignal;
    private PublishSubject<String> serverErrorMessage;
    private PublishSubject<InstanceHolder> registerSignal;
    private PublishSubject<InstanceHolder> loadedSignal;
    private BehaviorSubject<Boolean> loginButtonVisible;
    private BehaviorSubject<String> loginIdValue;
    private BehaviorSubject<Integer> hintRes;
    private BehaviorSubject<String> passwordValue;
    private BehaviorSubject<Integer> saveLoginLabelRes;
    private BehaviorSubject<Boolean> saveLoginChecked;
    private BehaviorSubject<Boolean> textInputEnabled;

    private BehaviorSubject<Boolean> loadingVisible;
    private BehaviorSubject<Boolean> formEnabled;
    private BehaviorSubject<Boolean> phoneFormatEnabled;
    private BehaviorSubject<Boolean> loginFieldFocused;
    /**
     * Guards initLoginOnce. onTutorialFinished resets it, so the next startup or accepted tutorial runs
     * initialization again.
     */
    private boolean initialized;

    private Screen startScreen;

    public LoginPresenter() {
        this.loginEnabled = BehaviorSubject.createDefault(false);
        this.fingerprintButtonVisible = BehaviorSubject.createDefault(false);
        this.initSignal = PublishSubject.create();
        this.loginTextEnabled = PublishSubject.create();
        this.passwordEnabled = PublishSubject.create();
        this.lockedSignal = PublishSubject.create();
        this.notFoundSignal = PublishSubject.create();
        this.expiredSignal = PublishSubject.create();
        this.upgradeSignal = PublishSubject.create();
        this.clientErrorMessage = PublishSubject.create();
        this.networkErrorSignal = PublishSubject.create();
        this.serverErrorMessage = PublishSubject.create();
        this.registerSignal = PublishSubject.create();
        this.loadedSignal = PublishSubject.create();
        this.loginButtonVisible = BehaviorSubject.createDefault(true);
        this.loginIdValue = BehaviorSubject.createDefault("");
        this.hintRes = BehaviorSubject.createDefault(R.string.phone_hint);
        this.passwordValue = BehaviorSubject.createDefault("");
        this.saveLoginLabelRes = BehaviorSubject.createDefault(R.string.save_login_information_phone);
        this.saveLoginChecked = BehaviorSubject.createDefault(true);
        this.textInputEnabled = BehaviorSubject.createDefault(true);
        this.loadingVisible = BehaviorSubject.createDefault(false);
        this.formEnabled = BehaviorSubject.createDefault(true);
        // These two start without a value, so a subscriber gets nothing from them until
        // applyLoginType first runs.
        this.phoneFormatEnabled = BehaviorSubject.create();
        this.loginFieldFocused = BehaviorSubject.create();
        this.initialized = false;

        // Replaced by the view's start screen in bindModel.
        this.startScreen = Screen.HOME;
    }

    /**
     * Each new login id from the view recomputes loginEnabled.
     */
    private void setLoginId(String loginId) {
        this.loginId = loginId;
        updateLoginEnabled();
    }

    private void setPassword(String pass) {
        password = pass;
        updateLoginEnabled();
    }

    private static void applyPatientIdMode(boolean isPatientIdMode, LoginView view) {
        view.setPatientIdMode(isPatientIdMode);
    }

    /**
     * The loginIdle flag lets only one request run at a time: a call made while a request is in
     * flight does nothing, so a double tap sends one request. Both onSuccess and onError set the
     * flag back to true.
     */
    private void attemptLogin(String loginId, String password, LoginType loginType) {
        if (loginIdle) {
            loginIdle = false;
            getModel().login(new UserCredentials(loginId, password, loginType)).subscribe(new SingleObserver<Integer>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Loading turns on as soon as the request is subscribed, before any result
                    // arrives.
                    setLoading(true);
                }

                @Override
                public void onSuccess(Integer code) {
                    Log.d(TAG, "login success, code: " + code);
                    loginIdle = true;
                    // Each known status code has its own signal; other codes are reported as client or server errors
                    switch(code) {
                        case 401:
                            setLoading(false);
                            lockedSignal.onNext(InstanceHolder.instance);
                            withView(p -> setPasswordClearPendingOnLock(p));
                            break;
                        case 405:
                            setLoading(false);
                            notFoundSignal.onNext(InstanceHolder.instance);
                            break;
                        // Loading stays on while must-read messages load; it ends when Home opens.
                        case 200:
                            // loginIdle is already true at this point, so another login can start
                            // while these messages load.
                            getModel().loadMustReadMessages(null);
                            break;
                        case 410:
                            setLoading(false);
                            expiredSignal.onNext(InstanceHolder.instance);
                            break;
                        case 426:
                            setLoading(false);
                            upgradeSignal.onNext(InstanceHolder.instance);
                            break;
                        // For codes not listed above, 400 to 499 go to clientErrorMessage and
                        // anything else to serverErrorMessage. For example, 403 emits " (403)" as
                        // a client error, while 503 and also 302 emit server errors.
                        default:
                            setLoading(false);
                            if (code >= 400 && code < 500) {
                                // Only a suffix such as " (404)", with a leading space, is
                                // emitted.
                                clientErrorMessage.onNext(" (" + code + ")");
                            } else {
                                serverErrorMessage.onNext(" (" + code + ")");
                            }
                    }
                }

                @Override
                public void onError(Throwable error) {
                    // Any failure of the login Single ends here, rather than in a status code.
                    Log.d(TAG, "login error: " + error.getMessage());
                    loginIdle = true;
                    setLoading(false);
                    networkErrorSignal.onNext(InstanceHolder.instance);
                    // Besides the 401 case, this is the only path that sets the view's password to
                    // clear on the next delete.
                    withView(p -> setPasswordClearPendingOnError(p));
                }
            });
        }
    }

    /**
     * One flag drives four subjects: setLoading(true) emits false to textInputEnabled, formEnabled
     * and loginButtonVisible and true to loadingVisible, and setLoading(false) inverts each of
     * them.
     */
    private void setLoading(boolean loading) {
        textInputEnabled.onNext(!loading);
        loadingVisible.onNext(loading);
        formEnabled.onNext(!loading);
        loginButtonVisible.onNext(!loading);
    }

    /**
     * Uses the fields last set from the view's inputs and the current loginType.
     */
    private void retryLogin() {
        attemptLogin(loginId, password, loginType);
    }

    private static void showReviewMessages(Integer count, LoginView view) {
        view.showReviewMessages(count);
    }

    /**
     * The int is passed to DialogResultHandler. Primary leads to showRcsLogo and secondary
     * to showMdLogo.
     */
    private void showOrganizationLogo(int organizationId) {
        DialogResultHandler.dispatchResult(organizationId, new DialogResultHandler.ResultListener() {
            @Override
            public void onPrimary() {
                withView(LoginView::showRcsLogo);
            }

            @Override
            public void onSecondary() {
                withView(LoginView::showMdLogo);
            }
        });
    }

    /**
     * Once onTutorialFinished has marked the tutorial dialog as shown, this never prompts again.
     */
    private void showPromptIfNotReady() {
        if (!getModel().isTutorialDialogShown()) {
            withView(LoginView::showTutorialPrompt);
        }
    }

    /**
     * A null id makes applyLoginType show the saved login for the type.
     */
    private void switchLoginType(LoginType type) {
        applyLoginType(type, null);
    }

    /**
     * Applies a login type to every dependent subject in one pass. The loginId and password fields
     * are not touched, so loginEnabled changes only when the view sends new text back through its
     * input streams or another handler sets it.
     */
    private void applyLoginType(LoginType type, String newLoginId) {
        loginType = type;
        boolean isPatientIdMode = loginType == patientId;
        withView(p -> applyPatientIdMode(isPatientIdMode, p));
        // The login field takes the focus exactly when the stored label is the empty string.
        loginFieldFocused.onNext(getModel().getSavedLogin(loginType).equals(""));
        phoneFormatEnabled.onNext(!isPatientIdMode);
        hintRes.onNext(isPatientIdMode ? R.string.id_hint : R.string.phone_hint);
        // For example, the remembered login passes its stored id, which wins; a null id shows the
        // model's saved login for the type.
        loginIdValue.onNext(newLoginId != null ? newLoginId : getModel().getSavedLogin(loginType));
        // Every switch emits an empty password.
        passwordValue.onNext("");
        // The save-login choice and its label are kept separately for each type.
        saveLoginChecked.onNext(isPatientIdMode ? userData.shouldSaveLoginPatientId() : userData.shouldSaveLoginPhoneNumber());
        saveLoginLabelRes.onNext(isPatientIdMode ? R.string.save_login_information_id : R.string.save_login_information_phone);
    }

    /**
     * For example, id "123" with password "" gives false; two non-empty values give true.
     */
    private void updateLoginEnabled() {
        loginEnabled.onNext(!loginId.equals("") && !password.equals(""));
    }

    /**
     * Emits the tutorial signal, forces the phone-number type and disables both input fields, in
     * that order; repeat calls do nothing while initialized stays true.
     */
    private void initLoginOnce() {
        if (!initialized) {
            initialized = true;
            initSignal.onNext(InstanceHolder.instance);
            switchLoginType(LoginType.phoneNumber);
            loginTextEnabled.onNext(false);
            passwordEnabled.onNext(false);
        }
    }

    /**
     * A positive count keeps loading on and shows the review messages, and confirming them reaches
     * onReviewMessagesConfirmed. A count of zero or less ends loading, then opens Home with
     * force-needed arguments when the start screen is INSURANCE, or the main screen otherwise. For
     * example, 3 shows the review, and 0 with start screen HOME opens the main screen.
     */
    private void handleUnreadCount(Integer unreadCount) {
        if (unreadCount > 0) {
            withView(p -> showReviewMessages(unreadCount, p));
        } else if (startScreen == Screen.INSURANCE) {
            setLoading(false);
            getNavigator().openHome(HomeActivity.createForceNeededArgs(true));
        } else {
            setLoading(false);
            getNavigator().openMainScreen();
        }
    }

    private static void setPasswordClearPendingOnLock(LoginView view) {
        view.setPasswordClearPending(true);
    }

    private static void setPasswordClearPendingOnError(LoginView view) {
        view.setPasswordClearPending(true);
    }

    private void onPatientIdSelected(InstanceHolder v) {
        switchLoginType(patientId);
    }

    private void onPhoneSelected(InstanceHolder v) {
        switchLoginType(phoneNumber);
    }

    private void onLoginRequested(InstanceHolder v) {
        retryLogin();
    }

    private void onFingerprintLoginClicked(InstanceHolder v) {
        withView(LoginView::showFingerprintDialog);
    }

    /**
     * Restores a stored login: shows the logo for the fingerprint organization, applies the stored
     * type and id to the form, then logs in with the stored password directly rather than through
     * the loginId and password fields. LoginType.valueOf throws IllegalArgumentException when the
     * stored id type names no constant.
     */
    private void onRememberedLoginLoaded(InstanceHolder v) {
        showOrganizationLogo(getModel().getFingerprintOrganizationId());
        RequestHeader requestHeader = getModel().getRequestHeader();
        applyLoginType(LoginType.valueOf(requestHeader.getIdType()), requestHeader.getId());
        attemptLogin(requestHeader.getId(), requestHeader.getPw(), LoginType.valueOf(requestHeader.getIdType()));
    }

    private void onHelpClicked(InstanceHolder v) {
        getNavigator().openHelp();
    }

    /**
     * Loading stays on while the review messages show, and ends here just before the main screen
     * opens.
     */
    private void onReviewMessagesConfirmed(InstanceHolder v) {
        setLoading(false);
        getNavigator().openMainScreen();
    }

    /**
     * The view is cast to BaseLanguageActivity, so a view of another type throws
     * ClassCastException.
     */
    private static void changeLanguage(LoginView view, Language language) {
        ((BaseLanguageActivity) view).changeLanguage(language);
    }

    /**
     * Re-applies the model's login type, which resets the shown id to the saved login and clears
     * the password.
     */
    private void onLanguageChanged(Language language) {
        Log.d("MyTag", this + " updateUi" + language);
        switchLoginType(getModel().getLoginType());
        showOrganizationLogo(getModel().getOrganizationId());
    }

    /**
     * Runs initialization only when the model is ready and the session is valid. When ready with
     * an invalid session, it shows the fingerprint dialog only if biometrics are enabled. The
     * agreement dialog shows whenever PIN is off, regardless of readiness.
     */
    private void onStartup(InstanceHolder v) {
        // There are three cases. If the tutorial dialog was shown and the tutorial still needs to
        // play, initLoginOnce runs; if it was shown, no tutorial is needed and biometrics are on,
        // the fingerprint dialog shows; if it was not shown, neither happens. The agreement check
        // runs in every case.
        if (getModel().isTutorialDialogShown()) {
            if (getModel().isNeedToPlayTutorial()) {
                initLoginOnce();
            } else if (getModel().isBiometricEnabled()) {
                withView(LoginView::showFingerprintDialog);
            }
        }
        if (!getModel().isUserAgreed()) {
            withView(LoginView::showAgreementDialog);
        }
    }

    private void onAgreementAccepted(InstanceHolder v) {
        // The agreement is stored before the prompt check.
        getModel().setUserAgreed(true);
        showPromptIfNotReady();
    }

    private void onTutorialAccepted(InstanceHolder v) {
        initLoginOnce();
    }

    /**
     * Overrides the value computed from the inputs until the next input recomputes it.
     */
    private void onLoginEnabledChanged(Boolean value) {
        loginEnabled.onNext(value);
    }

    /**
     * Stored for whichever type is current when the switch changes.
     */
    private void onSaveLoginChanged(Boolean value) {
        if (loginType == patientId) {
            userData.setShouldSaveLoginPatientId(value);
        } else {
            userData.setShouldSaveLoginPhoneNumber(value);
        }
    }

    /**
     * When the tutorial ends, the login and password fields are turned on and login stays disabled
     * until both fields have input again.
     */
    private void onTutorialFinished(Boolean v) {
        initialized = false;
        // With the dialog marked as shown and no tutorial to play, later startups take the
        // biometric branch of onStartup.
        getModel().setTutorialDialogShown(true);
        getModel().setNeedToPlayTutorial(false);
        switchLoginType(getModel().getLoginType());
        loginTextEnabled.onNext(true);
        passwordEnabled.onNext(true);
        // Forced to false even if both fields still hold text; the next input event recomputes it.
        loginEnabled.onNext(false);
    }

    @SuppressLint("CheckResult")
    @Override
    public void bindModel(LoginView view) {
        super.bindModel(view);
        // Read once per bind; handleUnreadCount uses it to choose the screen after login.
        startScreen = view.getStartScreen();
        showOrganizationLogo(getModel().getOrganizationId());

        // The model's stored type is applied before the view streams are subscribed.
        switchLoginType(getModel().getLoginType());
        fingerprintButtonVisible.onNext(getModel().isBiometricEnabled());
        bindToLifecycle(view.getStartupSignal()).subscribe(v -> onStartup(v));
        // Each bind starts with the inputs enabled and no spinner.
        setLoading(false);
        // For a user who has already agreed, the tutorial prompt is checked at once; otherwise the
        // check waits for onAgreementAccepted.
        if (getModel().isUserAgreed()) {
            showPromptIfNotReady();
        } else {
            // The agreement-accepted signal is subscribed only when PIN is disabled.
            bindToLifecycle(view.getAgreementAcceptedSignal()).subscribe(v -> onAgreementAccepted(v));
        }
        // Each subscription is bound to the view's lifecycle and routes one view stream to one
        // handler.
        bindToLifecycle(view.getTutorialAcceptedSignal()).subscribe(v -> onTutorialAccepted(v));
        bindToLifecycle(view.getLoginEnabledSignal()).subscribe(value -> onLoginEnabledChanged(value));
        bindToLifecycle(view.getSaveLoginChangedSignal()).subscribe(value -> onSaveLoginChanged(value));
        bindToLifecycle(view.getTutorialFinishedSignal()).subscribe(v -> onTutorialFinished(v));
        bindToLifecycle(view.getLoginIdInput()).subscribe(loginId -> setLoginId(loginId));
        bindToLifecycle(view.getPasswordInput()).subscribe(password -> setPassword(password));
        bindToLifecycle(view.getPatientIdSelectedSignal()).subscribe(v -> onPatientIdSelected(v));
        bindToLifecycle(view.getPhoneLoginSelectedSignal()).subscribe(v -> onPhoneSelected(v));
        bindToLifecycle(view.getLoginRequestedSignal()).subscribe(v -> onLoginRequested(v));
        bindToLifecycle(view.getFingerprintLoginSignal()).subscribe(v -> onFingerprintLoginClicked(v));
        bindToLifecycle(view.getRememberedLoginSignal()).subscribe(v -> onRememberedLoginLoaded(v));
        bindToLifecycle(view.getHelpClickSignal()).subscribe(v -> onHelpClicked(v));
        bindToLifecycle(view.getReviewMessagesConfirmedSignal()).subscribe(v -> onReviewMessagesConfirmed(v));
        bindToLifecycle(view.getLanguageSwitchSignal()).subscribe(language -> changeLanguage(view, language));
        bindToLifecycle(view.getLanguageChangedSignal()).subscribe(v -> onLanguageChanged(v));
    }

    @Override
    public Observable<String> getPassword() {
        return passwordValue;
    }

    @Override
    public Observable<String> getLoginId() {
        return loginIdValue;
    }

    @Override
    public Observable<InstanceHolder> getNotFoundSignal() {
        return notFoundSignal;
    }

    @Override
    public Observable<InstanceHolder> getLockedSignal() {
        return lockedSignal;
    }

    @Override
    public Observable<Boolean> getLoadingVisible() {
        return loadingVisible;
    }

    @Override
    public Observable<Boolean> getSaveLoginChecked() {
        return saveLoginChecked;
    }

    @Override
    public Observable<Boolean> getLoginFieldFocused() {
        return loginFieldFocused;
    }

    @Override
    public Observable<Integer> getSaveLoginLabelRes() {
        return saveLoginLabelRes;
    }

    @Override
    public Observable<Boolean> getLoginTextEnabled() {
        return loginTextEnabled;
    }

    @Override
    public Observable<InstanceHolder> getTutorialSignal() {
        return initSignal;
    }

    @Override
    public Observable<String> getClientErrorMessage() {
        return clientErrorMessage;
    }

    @Override
    public Observable<InstanceHolder> getLoadedSignal() {
        return loadedSignal;
    }

    @Override
    public Observable<Boolean> getLoginEnabled() {
        return loginEnabled;
    }

    @Override
    public Observable<Integer> getHintRes() {
        return hintRes;
    }

    @Override
    public Observable<Boolean> getPhoneFormatEnabled() {
        return phoneFormatEnabled;
    }

    @Override
    public Observable<InstanceHolder> getNetworkErrorSignal() {
        return networkErrorSignal;
    }

    @Override
    public Observable<InstanceHolder> getExpiredSignal() {
        return expiredSignal;
    }

    @Override
    public Observable<Boolean> getFingerprintButtonVisible() {
        return fingerprintButtonVisible;
    }

    @Override
    public Observable<Boolean> getPasswordEnabled() {
        return passwordEnabled;
    }

    @Override
    public Observable<String> getServerErrorMessage() {
        return serverErrorMessage;
    }

    @Override
    public Observable<Boolean> getTextInputEnabled() {
        return textInputEnabled;
    }

    @Override
    public Observable<Boolean> getLoginButtonVisible() {
        return loginButtonVisible;
    }

    @Override
    public Observable<InstanceHolder> getUpgradeSignal() {
        return upgradeSignal;
    }

    @Override
    public Observable<InstanceHolder> getRegisterSignal() {
        return registerSignal;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate() {
        // Unlike the view streams, this subscription is not wrapped in bindToLifecycle; each
        // emission goes to handleUnreadCount.
        super.onCreate();
        getModel().getUnreadCount().subscribe(unreadCount -> handleUnreadCount(unreadCount));
    }
}
