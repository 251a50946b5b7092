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
import app.util2.DialogResultHandler;
import app.util2.InstanceHolder;

public class LoginPresenter extends BasePresenter<LoginView, LoginNavigator, PatientContract>
        implements LoginView.LoginUiState {

    /**
     * Static, so it is read once when the class loads and shared by every presenter instance.
     */
    private static final UserData userData = mdInrApplication.getSettings();
    private static final String TAG = LoginPresenter.class.getSimpleName();

    /**
     * Starts as phoneNumber, matching the phone_hint and save_login_information_phone initial
     * values set in the constructor.
     */
    private LoginType loginType = phoneNumber;

    private String loginId = "";
    private String password = "";

    // false while a login request is in flight
    private boolean loginIdle = true;

    private ma.b_2<InstanceHolder> initSignal;
    private ma.b_2<Boolean> fingerprintEnabled;
    private ma.b_2<Boolean> autoLoginEnabled;

    private ma.a_2<Boolean> loginEnabled;
    private ma.a_2<Boolean> fingerprintButtonVisible;
    private ma.b_2<InstanceHolder> lockedSignal;
    private ma.b_2<InstanceHolder> notFoundSignal;
    private ma.b_2<InstanceHolder> expiredSignal;
    private ma.b_2<InstanceHolder> upgradeSignal;
    private ma.b_2<String> clientErrorMessage;
    private ma.b_2<InstanceHolder> networkErrorSignal;
    private ma.b_2<String> serverErrorMessage;
    private ma.b_2<InstanceHolder> registerSignal;
    private ma.b_2<InstanceHolder> loadedSignal;
    private ma.a_2<Boolean> loginButtonVisible;
    private ma.a_2<String> loginIdValue;
    private ma.a_2<Integer> hintRes;
    private ma.a_2<String> passwordValue;
    private ma.a_2<Integer> saveLoginLabelRes;
    private ma.a_2<Boolean> saveLoginChecked;
    private ma.a_2<Boolean> textInputEnabled;

    private ma.a_2<Boolean> loadingVisible;
    private ma.a_2<Boolean> formEnabled;
    private ma.a_2<Boolean> phoneFieldVisible;
    private ma.a_2<Boolean> saveLoginTextHidden;
    /**
     * Guards initLoginOnce. onLogout resets it, so the next startup or fingerprint request runs
     * initialization again.
     */
    private boolean initialized;

    /**
     * HOME until bindModel reads the view's start screen.
     */
    private Screen startScreen;

    public LoginPresenter() {
        this.loginEnabled = ma.a_2.x(false);
        this.fingerprintButtonVisible = ma.a_2.x(false);
        this.initSignal = ma.b_2.w();
        this.fingerprintEnabled = ma.b_2.w();
        this.autoLoginEnabled = ma.b_2.w();
        this.lockedSignal = ma.b_2.w();
        this.notFoundSignal = ma.b_2.w();
        this.expiredSignal = ma.b_2.w();
        this.upgradeSignal = ma.b_2.w();
        this.clientErrorMessage = ma.b_2.w();
        this.networkErrorSignal = ma.b_2.w();
        this.serverErrorMessage = ma.b_2.w();
        this.registerSignal = ma.b_2.w();
        this.loadedSignal = ma.b_2.w();
        this.loginButtonVisible = ma.a_2.x(true);
        this.loginIdValue = ma.a_2.x("");
        this.hintRes = ma.a_2.x(R.string.phone_hint);
        this.passwordValue = ma.a_2.x("");
        this.saveLoginLabelRes = ma.a_2.x(R.string.save_login_information_phone);
        this.saveLoginChecked = ma.a_2.x(true);
        this.textInputEnabled = ma.a_2.x(true);
        this.loadingVisible = ma.a_2.x(false);
        this.formEnabled = ma.a_2.x(true);
        this.phoneFieldVisible = ma.a_2.w();
        this.saveLoginTextHidden = ma.a_2.w();
        this.initialized = false;

        this.startScreen = Screen.HOME;
    }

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
     * Calls made while loginIdle is false are ignored, so repeated taps send one request. Both the
     * result and error paths set it back to true.
     */
    private void attemptLogin(String loginId, String password, LoginType loginType) {
        if (loginIdle) {
            loginIdle = false;
            UserCredentials credentials = new UserCredentials(loginId, password, loginType);
            getModel().login(credentials).a(new t9.k_2<Integer>() {
                @Override
                public void b(w9.b_2 d) {
                    // Disables input and hides the login button until a result or error calls
                    // setLoading(false).
                    setLoading(true);
                }

                @Override
                public void a(Integer code) {
                    Log.d(TAG, "login success, code: " + code);
                    loginIdle = true;
                    // Each known status code has its own signal; other codes are reported as client or server errors
                    switch(code) {
                        case 401:
                            setLoading(false);
                            lockedSignal.d(InstanceHolder.instance);
                            withView(p -> enableButtonsOnLock(p));
                            break;
                        case 405:
                            setLoading(false);
                            notFoundSignal.d(InstanceHolder.instance);
                            break;
                        // The only branch that leaves loading on; the form stays disabled while
                        // must-read messages load.
                        case 200:
                            getModel().loadMustReadMessages(null);
                            break;
                        case 410:
                            setLoading(false);
                            expiredSignal.d(InstanceHolder.instance);
                            break;
                        case 426:
                            setLoading(false);
                            upgradeSignal.d(InstanceHolder.instance);
                            break;
                        // Unlisted 4xx codes go to clientErrorMessage and every other code to
                        // serverErrorMessage, both formatted as " (code)". For example, 403 gives
                        // " (403)" on the client signal and 503 gives " (503)" on the server
                        // signal.
                        default:
                            setLoading(false);
                            if (code >= 400 && code < 500) {
                                clientErrorMessage.d(" (" + code + ")");
                            } else {
                                serverErrorMessage.d(" (" + code + ")");
                            }
                    }
                }

                @Override
                public void onError(Throwable error) {
                    Log.d(TAG, "login error: " + error.getMessage());
                    loginIdle = true;
                    setLoading(false);
                    networkErrorSignal.d(InstanceHolder.instance);
                    // Besides the 401 case, this is the only path that re-enables the view's
                    // buttons.
                    withView(p -> enableButtons(p));
                }
            });
        }
    }

    /**
     * The four values move together. For loading=true: textInputEnabled false, loadingVisible
     * true, formEnabled false, loginButtonVisible false.
     */
    private void setLoading(boolean loading) {
        textInputEnabled.d(!loading);
        loadingVisible.d(loading);
        formEnabled.d(!loading);
        loginButtonVisible.d(!loading);
    }

    /**
     * Uses the latest typed loginId and password and the current loginType.
     */
    private void retryLogin() {
        attemptLogin(loginId, password, loginType);
    }

    private static void showRetryCount(Integer count, LoginView view) {
        view.showRetryCount(count);
    }

    /**
     * The int is passed to DialogResultHandler. Primary leads to showAccountLocked and secondary
     * to showUpgradeRequired.
     */
    private void checkAppVersion(int requiredVersion) {
        DialogResultHandler.dispatchResult(requiredVersion, new DialogResultHandler.ResultListener() {
            @Override
            public void onPrimary() {
                withView(LoginView::showAccountLocked);
            }

            @Override
            public void onSecondary() {
                withView(LoginView::showUpgradeRequired);
            }
        });
    }

    private void showPromptIfNotReady() {
        if (!getModel().isReady()) {
            withView(LoginView::showLoginPrompt);
        }
    }

    private void switchLoginType(LoginType type) {
        applyLoginType(type, null);
    }

    /**
     * A null newLoginId falls back to the model's stored label for this type. The password is
     * cleared on every switch, and the save-login switch shows the preference stored for the new
     * type.
     */
    private void applyLoginType(LoginType type, String newLoginId) {
        loginType = type;
        boolean isPatientIdMode = loginType == patientId;
        withView(p -> applyPatientIdMode(isPatientIdMode, p));
        // The save-login text is hidden exactly when the stored label is the empty string.
        saveLoginTextHidden.d(getModel().getLoginTypeLabel(loginType).equals(""));
        phoneFieldVisible.d(!isPatientIdMode);
        hintRes.d(isPatientIdMode ? R.string.id_hint : R.string.phone_hint);
        loginIdValue.d(newLoginId != null ? newLoginId : getModel().getLoginTypeLabel(loginType));
        passwordValue.d("");
        saveLoginChecked.d(isPatientIdMode ? userData.shouldSaveLoginPatientId() : userData.shouldSaveLoginPhoneNumber());
        saveLoginLabelRes.d(isPatientIdMode ? R.string.save_login_information_id : R.string.save_login_information_phone);
    }

    private void updateLoginEnabled() {
        // Both fields must be non-empty. For example, "abc" with "" gives false, and "abc" with
        // "x" gives true.
        boolean enabled = !loginId.equals("") && !password.equals("");
        loginEnabled.d(enabled);
    }

    private void initLoginOnce() {
        if (!initialized) {
            initialized = true;
            initSignal.d(InstanceHolder.instance);
            switchLoginType(LoginType.phoneNumber);
            fingerprintEnabled.d(false);
            autoLoginEnabled.d(false);
        }
    }

    /**
     * Any count above zero stays here and shows it, while zero or less navigates away.
     */
    private void handleRetryCount(Integer unreadCount) {
        if (unreadCount > 0) {
            withView(p -> showRetryCount(unreadCount, p));
        } else if (startScreen == Screen.INSURANCE) {
            getNavigator().openHome(HomeActivity.createForceNeededArgs(true));
        } else {
            getNavigator().openMainScreen();
        }
    }

    private static void enableButtonsOnLock(LoginView p) {
        p.setButtonsEnabled(true);
    }

    private static void enableButtons(LoginView v) {
        v.setButtonsEnabled(true);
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

    private void onCredentialsPrompted(InstanceHolder v) {
        withView(LoginView::showLoginScreen);
    }

    /**
     * LoginType.valueOf throws IllegalArgumentException if the stored id type is not a constant
     * name. The form shows the stored id first, then the login uses the stored password directly,
     * since applyLoginType has just cleared the password field.
     */
    private void onRememberedLoginLoaded(InstanceHolder v) {
        checkAppVersion(getModel().getOrganizationId());
        RequestHeader requestHeader = getModel().getRequestHeader();
        applyLoginType(LoginType.valueOf(requestHeader.getIdType()), requestHeader.getId());
        attemptLogin(requestHeader.getId(), requestHeader.getPw(), LoginType.valueOf(requestHeader.getIdType()));
    }

    private void onRegisterClicked(InstanceHolder v) {
        getNavigator().openRegistration();
    }

    private void onCancelClicked(InstanceHolder v) {
        getNavigator().openMainScreen();
    }

    /**
     * Throws ClassCastException unless the view is a BaseLanguageActivity.
     */
    private static void showUserInfo(LoginView p, Language it) {
        ((BaseLanguageActivity) p).changeLanguage(it);
    }

    private void onStateUpdated(Language v) {
        Log.d("MyTag", this + " updateUi" + v);
        switchLoginType(getModel().getLoginType());
        checkAppVersion(getModel().getRefreshInterval());
    }

    /**
     * Runs initialization only when the model is ready and the session is valid. When ready with
     * an invalid session, it shows the login screen only if biometrics are enabled. The setup
     * prompt shows whenever PIN is off, regardless of readiness.
     */
    private void onStartup(InstanceHolder v) {
        if (getModel().isReady()) {
            if (getModel().isSessionValid()) {
                initLoginOnce();
            } else if (getModel().isBiometricEnabled()) {
                withView(LoginView::showLoginScreen);
            }
        }
        if (!getModel().isPinEnabled()) {
            withView(LoginView::showSetupPrompt);
        }
    }

    private void onSessionRestored(InstanceHolder v) {
        getModel().setRememberCredentials(true);
        showPromptIfNotReady();
    }

    private void onFingerprintRequested(InstanceHolder v) {
        initLoginOnce();
    }

    /**
     * Lets the view override the computed state. The next loginId or password change recomputes
     * it.
     */
    private void onLoginEnabledChanged(Boolean value) {
        loginEnabled.d(value);
    }

    /**
     * Saved separately per login type, so each type keeps its own choice.
     */
    private void onSaveLoginChanged(Boolean value) {
        if (loginType == patientId) {
            userData.setShouldSaveLoginPatientId(value);
        } else {
            userData.setShouldSaveLoginPhoneNumber(value);
        }
    }

    /**
     * After logout, fingerprint and auto-login are turned on and login stays disabled until both
     * fields have input again.
     */
    private void onLogout(Boolean v) {
        initialized = false;
        getModel().setBiometricEnabled(true);
        getModel().setNotificationsEnabled(false);
        switchLoginType(getModel().getLoginType());
        fingerprintEnabled.d(true);
        autoLoginEnabled.d(true);
        loginEnabled.d(false);
    }

    @SuppressLint("CheckResult")
    @Override
    public void bindModel(LoginView view) {
        super.bindModel(view);
        startScreen = view.getStartScreen();
        checkAppVersion(getModel().getRefreshInterval());

        switchLoginType(getModel().getLoginType());
        fingerprintButtonVisible.d(getModel().isBiometricEnabled());
        bindToLifecycle(view.getStartupSignal()).m(v -> onStartup(v));
        setLoading(false);
        if (getModel().isPinEnabled()) {
            showPromptIfNotReady();
        } else {
            // The session-restored signal is subscribed only when PIN is disabled.
            bindToLifecycle(view.getSessionRestoredSignal()).m(v -> onSessionRestored(v));
        }
        bindToLifecycle(view.getInitRequestSignal()).m(v -> onFingerprintRequested(v));
        bindToLifecycle(view.getLoginEnabledSignal()).m(value -> onLoginEnabledChanged(value));
        bindToLifecycle(view.getSaveLoginChangedSignal()).m(value -> onSaveLoginChanged(value));
        bindToLifecycle(view.getLogoutSignal()).m(v -> onLogout(v));
        bindToLifecycle(view.getLoginIdInput()).m(loginId -> setLoginId(loginId));
        bindToLifecycle(view.getPasswordInput()).m(password -> setPassword(password));
        bindToLifecycle(view.getPatientIdSelectedSignal()).m(v -> onPatientIdSelected(v));
        bindToLifecycle(view.getPhoneSelectedSignal()).m(v -> onPhoneSelected(v));
        bindToLifecycle(view.getLoginRequestedSignal()).m(v -> onLoginRequested(v));
        bindToLifecycle(view.getCredentialsPromptSignal()).m(v -> onCredentialsPrompted(v));
        bindToLifecycle(view.getRememberedLoginSignal()).m(v -> onRememberedLoginLoaded(v));
        bindToLifecycle(view.getRegisterClickSignal()).m(v -> onRegisterClicked(v));
        bindToLifecycle(view.getCancelSignal()).m(v -> onCancelClicked(v));
        bindToLifecycle(view.getUserInfoSignal()).m(it -> showUserInfo(view, it));
        bindToLifecycle(view.getStateSignal()).m(v -> onStateUpdated(v));
    }

    @Override
    public t9.f_2<String> getPassword() {
        return passwordValue;
    }

    @Override
    public t9.f_2<String> getLoginId() {
        return loginIdValue;
    }

    @Override
    public t9.f_2<InstanceHolder> getNotFoundSignal() {
        return notFoundSignal;
    }

    @Override
    public t9.f_2<InstanceHolder> getLockedSignal() {
        return lockedSignal;
    }

    @Override
    public t9.f_2<Boolean> getLoadingVisible() {
        return loadingVisible;
    }

    @Override
    public t9.f_2<Boolean> getSaveLoginChecked() {
        return saveLoginChecked;
    }

    @Override
    public t9.f_2<Boolean> getSaveLoginTextHidden() {
        return saveLoginTextHidden;
    }

    @Override
    public t9.f_2<Integer> getSaveLoginLabelRes() {
        return saveLoginLabelRes;
    }

    @Override
    public t9.f_2<Boolean> getFingerprintEnabled() {
        return fingerprintEnabled;
    }

    @Override
    public t9.f_2<InstanceHolder> getInitSignal() {
        return initSignal;
    }

    @Override
    public t9.f_2<String> getClientErrorMessage() {
        return clientErrorMessage;
    }

    @Override
    public t9.f_2<InstanceHolder> getLoadedSignal() {
        return loadedSignal;
    }

    @Override
    public t9.f_2<Boolean> getLoginEnabled() {
        return loginEnabled;
    }

    @Override
    public t9.f_2<Integer> getHintRes() {
        return hintRes;
    }

    @Override
    public t9.f_2<Boolean> getPhoneFieldVisible() {
        return phoneFieldVisible;
    }

    @Override
    public t9.f_2<InstanceHolder> getNetworkErrorSignal() {
        return networkErrorSignal;
    }

    @Override
    public t9.f_2<InstanceHolder> getExpiredSignal() {
        return expiredSignal;
    }

    @Override
    public t9.f_2<Boolean> getFingerprintButtonVisible() {
        return fingerprintButtonVisible;
    }

    @Override
    public t9.f_2<Boolean> getAutoLoginEnabled() {
        return autoLoginEnabled;
    }

    @Override
    public t9.f_2<String> getServerErrorMessage() {
        return serverErrorMessage;
    }

    @Override
    public t9.f_2<Boolean> getTextInputEnabled() {
        return textInputEnabled;
    }

    @Override
    public t9.f_2<Boolean> getLoginButtonVisible() {
        return loginButtonVisible;
    }

    @Override
    public t9.f_2<InstanceHolder> getUpgradeSignal() {
        return upgradeSignal;
    }

    @Override
    public t9.f_2<InstanceHolder> getRegisterSignal() {
        return registerSignal;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate() {
        super.onCreate();
        // Subscribed once in onCreate, not on each bindModel, and not through bindToLifecycle.
        getModel().getUnreadCount().m(unreadCount -> handleRetryCount(unreadCount));
    }
}
