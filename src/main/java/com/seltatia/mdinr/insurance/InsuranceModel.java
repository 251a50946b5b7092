package com.seltatia.mdinr.insurance;

import com.seltatia.mdinr.data.data_model.Reminder;

import app.api.ApiClient;
import lifecycle.BasePresenter;
import reminder.ReminderModel;
import retrofit2.Response;
import t9.k_2;

/**
 * Saves a reminder through ApiClient and reports progress and outcome through two streams instead
 * of return values.
 */
class InsuranceModel extends BasePresenter implements ReminderModel {
  private ma.b_2<Boolean> loadingSubject = ma.b_2.w();

  private ma.b_2<Integer> errorSubject = ma.b_2.w();

  private w9.b_2 subscription;

  @Override
  public void stopObserving() {
    super.stopObserving();
    // subscription stays null until a save has begun, hence the check.
    if (subscription != null) {
      subscription.l();
    }
  }

  @Override
  public ma.b_2<Boolean> observeLoading() {
    return loadingSubject;
  }

  @Override
  public ma.b_2<Integer> observeError() {
    return errorSubject;
  }

  @Override
  public void saveReminder(Reminder reminder) {
    ApiClient.addReminder(reminder)
        .a(new k_2<Response<Reminder>>() {
          @Override
          public void b(w9.b_2 d) {
            loadingSubject.d(true);
            subscription = d;
          }

          @Override
          public void a(Response<Reminder> result) {
            loadingSubject.d(false);
            // Every response, successful or not, is reported as its HTTP status code; what a code
            // means is left to showErrorMessage.
            errorSubject.d(result.code());
          }

          @Override
          public void onError(Throwable e) {
            loadingSubject.d(false);
            // A failure without a response is always reported as code 400.
            errorSubject.d(400);
          }
        });
  }

}
