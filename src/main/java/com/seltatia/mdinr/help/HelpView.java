/*
 * The contract between the help activity and its presenter. The show and set methods are commands
 * the presenter issues. The Observable getters are the event streams the presenter subscribes to
 * in bindModel.
 */
package com.seltatia.mdinr.help;

import android.content.Intent;

import app.sync.SyncCallback;

import language.Language;

import app.mvp.MvpPresenter;

import io.reactivex.Observable;

import views.BaseView;

public interface HelpView extends BaseView<HelpView.HelpPresenter> {

    void showCallDialog(String phoneNumber);

    void showEmailChooser(Intent intentChooser);

    void showPermissionDialog();

    void setLanguage(Language language);

    Observable<Integer> getButtonClicks();

    Observable<Language> getLanguageChanges();

    Observable<Language> getLanguageSelections();

    void showToast(String message);

    Observable<Boolean> getPermissionResults();

    /**
     * Has no members of its own; it fixes the view, router and interactor types for the presenter.
     */
    interface HelpPresenter extends MvpPresenter<HelpView, HelpRouter, SyncCallback> {
    }
}
