/*
 * Factory for the login screen's parts: the view given to the constructor goes to BaseModule, and
 * each create override builds a new object on every call, so no instance is shared between calls.
 */
package com.seltatia.mdinr.login;

import patient.PatientContract;
import patient.PatientPresenter;

import mvp.BaseModule;

/**
 * Wires the login screen: PatientPresenter as interactor, LoginPresenter as presenter,
 * LoginNavigatorImpl as router.
 */
public class LoginModule extends BaseModule<LoginView, LoginView.LoginUiState, PatientContract, LoginNavigator> {
    LoginModule(LoginView view) {
        super(view);
    }

    @Override
    public PatientContract createInteractor() {
        return new PatientPresenter();
    }

    @Override
    public LoginView.LoginUiState createPresenter() {
        return new LoginPresenter();
    }

    @Override
    public LoginNavigator createRouter() {
        return new LoginNavigatorImpl();
    }
}
