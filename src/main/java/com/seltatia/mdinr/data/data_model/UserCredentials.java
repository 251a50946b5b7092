/*
 * Holds the login, password and login kind entered by a user. The login kind is exposed as text.
 */
package com.seltatia.mdinr.data.data_model;

public class UserCredentials {

    private String mLogin, mPassword;
    private LoginType mLoginType;

    public UserCredentials(String login, String password, LoginType loginType) {
        this.mLogin = login;
        this.mPassword = password;
        this.mLoginType = loginType;
    }

    public String getLogin() {
        return mLogin;
    }

    /**
     * Returns the enum constant's name, either "patientId" or "phoneNumber". It throws
     * NullPointerException if the credentials were built with a null login type.
     */
    public String getLoginType() {
        return mLoginType.toString();
    }

    public String getPassword() {
        return mPassword;
    }

    public enum LoginType {
        patientId,
        phoneNumber
    }
}
