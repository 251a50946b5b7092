/*
 * Contract between the insurance screen and its presenter. The view exposes its inputs as
 * Observables (field text, clicked view ids and InstanceHolder emissions) and takes commands for
 * errors, loading, the form and photos. The nested InsurancePresenter exposes the current form
 * values as Observables for the view to render and receives photo results from the router.
 */
package com.seltatia.mdinr.insurance;

import android.graphics.Bitmap;
import android.net.Uri;

import app.mvp.MvpPresenter;
import reminder.ReminderModel;
import views.BaseView;
import app.util.InstanceHolder;

import io.reactivex.Observable;

public interface InsuranceView extends BaseView<InsuranceView.InsurancePresenter> {

    Observable<String> observeCompany();

    Observable<String> observeMemberName();

    Observable<String> observeMemberId();

    Observable<String> observeStartDate();

    void showPhoto(Uri uri);

    /**
     * Emits the id of each clicked view. The presenter switches on R.id values such as
     * tv_right_button.
     */
    Observable<Integer> observeClickIds();

    void showRequiredFieldsError();

    void clearForm();

    void openPhotoOptions();

    Observable<String> observeSecondaryCompany();

    Observable<String> observeSecondaryMemberName();

    Observable<String> observeSecondaryMemberId();

    Observable<String> observeSecondaryStartDate();

    void showNoChangesError();

    /**
     * Each emission makes the presenter restore the primary fields from the stored insurance.
     */
    Observable<InstanceHolder> observeInsurance();

    void showLoading();

    void hideLoading();

    /**
     * Receives the status code the model reports after each save attempt, 400 when there was no
     * response.
     */
    void showErrorMessage(int statusCode);

    interface InsurancePresenter extends MvpPresenter<InsuranceView, InsuranceRouter, ReminderModel> {

        void onPhotoSelected(Uri uri);

        void setPhoto(Bitmap bitmap);

        Observable<String> observeCompany();

        Observable<String> observeMemberName();

        Observable<String> observeMemberId();

        Observable<String> observeStartDate();

        /**
         * Has no initial value and emits only once a photo has been set.
         */
        Observable<Bitmap> observePhoto();

        Observable<String> observeSecondaryCompany();

        Observable<String> observeSecondaryMemberName();

        Observable<String> observeSecondaryMemberId();

        Observable<String> observeSecondaryStartDate();
    }
}
