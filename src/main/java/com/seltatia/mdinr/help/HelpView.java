package com.seltatia.mdinr.help;

import android.content.Intent;

import app.sync.SyncCallback;

import locale.Language;

import app.mvp.MvpPresenter;

import t9.f_2;

import views.BaseView;

public interface HelpView extends BaseView<HelpView.HelpPresenter> {

    void showCallDialog(String phoneNumber);

    void showEmailChooser(Intent intentChooser);

    void showPermissionDialog();

    void setLanguage(Language language);

    /**
     * Emits clicked view ids, plus -1 when the call dialog is confirmed.
     */
    f_2<Integer> getButtonClicks();

    f_2<Language> getLanguageChanges();

    f_2<Language> getLanguageSelections();

    void showToast(String message);

    /**
     * Emits true only when the first permission result is granted.
     */
    f_2<Boolean> getPermissionResults();

    interface HelpPresenter extends MvpPresenter<HelpView, HelpRouter, SyncCallback> {
    }
}
