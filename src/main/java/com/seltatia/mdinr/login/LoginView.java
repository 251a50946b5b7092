package com.seltatia.mdinr.login;

import language.Language;
import app.mvp.MvpPresenter;
import mvpview.BaseView;
import app.navigation.Screen;
import patient.PatientContract;
import app.util2.InstanceHolder;

public interface LoginView extends BaseView<LoginView.LoginUiState> {

    /**
     * Implemented by LoginPresenter. The view reads all login state through these getters.
     */
    interface LoginUiState extends MvpPresenter<LoginView, LoginNavigator, PatientContract> {
        t9.f_2<String> getPassword();
        t9.f_2<String> getLoginId();

        t9.f_2<InstanceHolder> getNotFoundSignal();
        t9.f_2<InstanceHolder> getLockedSignal();

        t9.f_2<Boolean> getLoadingVisible();
        t9.f_2<Boolean> getSaveLoginChecked();
        t9.f_2<Boolean> getSaveLoginTextHidden();
        t9.f_2<Integer> getSaveLoginLabelRes();
        t9.f_2<Boolean> getFingerprintEnabled();
        t9.f_2<InstanceHolder> getInitSignal();
        t9.f_2<String> getClientErrorMessage();
        t9.f_2<InstanceHolder> getLoadedSignal();
        t9.f_2<Boolean> getLoginEnabled();
        t9.f_2<Integer> getHintRes();
        t9.f_2<Boolean> getPhoneFieldVisible();
        t9.f_2<InstanceHolder> getNetworkErrorSignal();
        t9.f_2<InstanceHolder> getExpiredSignal();
        t9.f_2<Boolean> getFingerprintButtonVisible();
        t9.f_2<Boolean> getAutoLoginEnabled();
        t9.f_2<String> getServerErrorMessage();
        t9.f_2<Boolean> getTextInputEnabled();
        t9.f_2<Boolean> getLoginButtonVisible();
        t9.f_2<InstanceHolder> getUpgradeSignal();
        t9.f_2<InstanceHolder> getRegisterSignal();
    }

    void showAccountLocked();

    t9.f_2<InstanceHolder> getStartupSignal();

    /**
     * The presenter calls this only with counts above zero.
     */
    void showRetryCount(int arg);

    void showUpgradeRequired();

    t9.f_2<String> getLoginIdInput();
    t9.f_2<String> getPasswordInput();

    t9.f_2<InstanceHolder> getPhoneSelectedSignal();
    t9.f_2<InstanceHolder> getPatientIdSelectedSignal();
    /**
     * True for patient-ID login and false for phone-number login.
     */
    void setPatientIdMode(boolean mode);

    /**
     * Read once per bindModel. INSURANCE makes a zero count open home with force arguments instead
     * of the main screen.
     */
    Screen getStartScreen();

    void showLoginPrompt();
    void showSetupPrompt();
    void showLoginScreen();
    
    ma.b_2<InstanceHolder> getRememberedLoginSignal();

    t9.f_2<Boolean> getSaveLoginChangedSignal();
    
    t9.f_2<InstanceHolder> getLoginRequestedSignal();
    t9.f_2<InstanceHolder> getCredentialsPromptSignal();

    t9.f_2<InstanceHolder> getRegisterClickSignal();
    t9.f_2<InstanceHolder> getCancelSignal();
    /**
     * The presenter casts the view to BaseLanguageActivity to apply this Language, so
     * implementations must extend it.
     */
    t9.f_2<Language> getUserInfoSignal();
    t9.f_2<Language> getStateSignal();

    t9.f_2<InstanceHolder> getInitRequestSignal();
    t9.f_2<Boolean> getLoginEnabledSignal();

    t9.f_2<InstanceHolder> getSessionRestoredSignal();

    /**
     * Called with true after a locked (401) reply or a network error.
     */
    void setButtonsEnabled(boolean enabled);

    t9.f_2<Boolean> getLogoutSignal();
}
