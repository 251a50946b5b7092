/*
 * Sends a reminder to the server through ApiClient and reports progress on two PublishSubjects.
 * observeLoading emits true when the request is subscribed and false when it finishes.
 * observeError emits a status code for each outcome. stopObserving disposes the most recent
 * request.
 */
package com.seltatia.mdinr.insurance;

import com.seltatia.mdinr.data.data_model.Reminder;

import app.api.ApiClient;
import lifecycle.BasePresenter;
import reminder.ReminderModel;
import retrofit2.Response;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

class InsuranceModel extends BasePresenter implements ReminderModel {
  /**
   * PublishSubject keeps no value, so an observer that subscribes after a save has started misses
   * the earlier emissions.
   */
  private PublishSubject<Boolean> loadingSubject = PublishSubject.create();

  private PublishSubject<Integer> errorSubject = PublishSubject.create();

  /**
   * Holds only the last request's Disposable. A second save overwrites it, so stopObserving
   * disposes only that request.
   */
  private Disposable subscription;

  @Override
  public void stopObserving() {
    super.stopObserving();
    if (subscription != null) {
      subscription.dispose();
    }
  }

  @Override
  public PublishSubject<Boolean> observeLoading() {
    return loadingSubject;
  }

  @Override
  public PublishSubject<Integer> observeError() {
    return errorSubject;
  }

  @Override
  public void saveReminder(Reminder reminder) {
    ApiClient.addReminder(reminder)
        .subscribe(new SingleObserver<Response<Reminder>>() {
          @Override
          public void onSubscribe(Disposable d) {
            loadingSubject.onNext(true);
            subscription = d;
          }

          @Override
          public void onSuccess(Response<Reminder> result) {
            loadingSubject.onNext(false);
            // Emits the response's status code whatever its value, and observers read the code to
            // decide what to show.
            errorSubject.onNext(result.code());
          }

          @Override
          public void onError(Throwable e) {
            loadingSubject.onNext(false);
            // Failures with no HTTP response are reported as code 400.
            errorSubject.onNext(400);
          }
        });
  }

}
