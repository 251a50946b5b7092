/*
 * Contract between the login screen and its presenter. LoginUiState is what the presenter offers
 * the view: streams of field values, enabled and visible flags, string resource ids and signals.
 * The outer interface is what the view offers the presenter: input and action streams that the
 * presenter subscribes to in bindModel, plus commands such as showing dialogs and logos. On
 * InstanceHolder streams only the event matters, and the presenter emits InstanceHolder.instance
 * on its own ones.
 */
package com.seltatia.mdinr.login;

import language.Language;
import app.mvp.MvpPresenter;
import views.BaseView;
import app.navigation.Screen;
import patient.PatientContract;
import app.util.InstanceHolder;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public interface LoginView extends BaseView<LoginView.LoginUiState> {

    interface LoginUiState extends MvpPresenter<LoginView, LoginNavigator, PatientContract> {
        Observable<String> getPassword();
        Observable<String> getLoginId();

        Observable<InstanceHolder> getNotFoundSignal();
        Observable<InstanceHolder> getLockedSignal();

        Observable<Boolean> getLoadingVisible();
        Observable<Boolean> getSaveLoginChecked();
        Observable<Boolean> getLoginFieldFocused();
        Observable<Integer> getSaveLoginLabelRes();
        Observable<Boolean> getLoginTextEnabled();
        /**
         * Backed by the presenter's initSignal, which initLoginOnce emits.
         */
        Observable<InstanceHolder> getTutorialSignal();
        /**
         * This stream and the server error stream carry only a code suffix such as " (403)".
         */
        Observable<String> getClientErrorMessage();
        Observable<InstanceHolder> getLoadedSignal();
        Observable<Boolean> getLoginEnabled();
        Observable<Integer> getHintRes();
        Observable<Boolean> getPhoneFormatEnabled();
        Observable<InstanceHolder> getNetworkErrorSignal();
        Observable<InstanceHolder> getExpiredSignal();
        Observable<Boolean> getFingerprintButtonVisible();
        Observable<Boolean> getPasswordEnabled();
        Observable<String> getServerErrorMessage();
        Observable<Boolean> getTextInputEnabled();
        Observable<Boolean> getLoginButtonVisible();
        Observable<InstanceHolder> getUpgradeSignal();
        Observable<InstanceHolder> getRegisterSignal();
    }

    void showRcsLogo();

    Observable<InstanceHolder> getStartupSignal();

    void showReviewMessages(int count);

    void showMdLogo();

    Observable<String> getLoginIdInput();
    Observable<String> getPasswordInput();

    Observable<InstanceHolder> getPhoneLoginSelectedSignal();
    Observable<InstanceHolder> getPatientIdSelectedSignal();
    /**
     * The presenter calls it each time a login type is applied, with true for patient id.
     */
    void setPatientIdMode(boolean mode);

    /**
     * Read once per bindModel; INSURANCE makes a login with no unread messages open Home with
     * force-needed arguments.
     */
    Screen getStartScreen();

    void showAgreementDialog();
    void showTutorialPrompt();
    void showFingerprintDialog();
    
    PublishSubject<InstanceHolder> getRememberedLoginSignal();

    Observable<Boolean> getSaveLoginChangedSignal();
    
    Observable<InstanceHolder> getLoginRequestedSignal();
    Observable<InstanceHolder> getFingerprintLoginSignal();

    Observable<InstanceHolder> getHelpClickSignal();
    Observable<InstanceHolder> getReviewMessagesConfirmedSignal();
    Observable<Language> getLanguageSwitchSignal();
    Observable<Language> getLanguageChangedSignal();

    Observable<InstanceHolder> getTutorialAcceptedSignal();
    /**
     * Its values go straight to the presenter's loginEnabled, overriding the value computed from
     * the inputs.
     */
    Observable<Boolean> getLoginEnabledSignal();

    /**
     * Subscribed only when the user had not yet agreed at bind time.
     */
    Observable<InstanceHolder> getAgreementAcceptedSignal();

    /**
     * The presenter sets it to true after a locked response or a failed login request.
     */
    void setPasswordClearPending(boolean pending);

    /**
     * The presenter ignores the Boolean value and reacts only to the emission itself.
     */
    Observable<Boolean> getTutorialFinishedSignal();
}
