package com.seltatia.mdinr.insurance;

import android.graphics.Bitmap;
import android.net.Uri;

import app.mvp.MvpPresenter;
import reminder.ReminderModel;
import ui.BaseView;
import app.util2.InstanceHolder;

import t9.f_2;

/**
 * Form with primary and secondary insurance fields. Each field has an observe method that the
 * presenter reads user input from.
 */
public interface InsuranceView extends BaseView<InsuranceView.InsurancePresenter> {

    f_2<String> observeCompany();

    f_2<String> observeMemberName();

    f_2<String> observeMemberId();

    f_2<String> observeStartDate();

    void showPhoto(Uri uri);

    /**
     * Emits the id of each tapped control; the presenter's handleClick switches on these ids.
     */
    f_2<Integer> observeClickIds();

    void showRequiredFieldsError();

    void clearForm();

    void openPhotoOptions();

    f_2<String> observeSecondaryCompany();

    f_2<String> observeSecondaryMemberName();

    f_2<String> observeSecondaryMemberId();

    f_2<String> observeSecondaryStartDate();

    void showNoChangesError();

    f_2<InstanceHolder> observeInsurance();

    void showLoading();

    void hideLoading();

    void showErrorMessage(int errorId);

    /**
     * The presenter exposes the same fields back, so the view can show the values the presenter
     * holds, including the cropped photo.
     */
    interface InsurancePresenter extends MvpPresenter<InsuranceView, InsuranceRouter, ReminderModel> {

        void onPhotoSelected(Uri uri);

        void setPhoto(Bitmap bitmap);

        f_2<String> observeCompany();

        f_2<String> observeMemberName();

        f_2<String> observeMemberId();

        f_2<String> observeStartDate();

        f_2<Bitmap> observePhoto();

        f_2<String> observeSecondaryCompany();

        f_2<String> observeSecondaryMemberName();

        f_2<String> observeSecondaryMemberId();

        f_2<String> observeSecondaryStartDate();
    }
}
