/*
 * saveReminder returns nothing, so its progress and outcome are seen only through observeLoading
 * and observeError.
 */
package reminder;

import com.seltatia.mdinr.data.data_model.Reminder;

import io.reactivex.Observable;

import model.Model;

/**
 * Sends a reminder (POST Reminders) and reports progress and the response code on two streams.
 */
public interface ReminderModel extends Model {
    Observable<Boolean> observeLoading();

    Observable<Integer> observeError();

    void saveReminder(Reminder reminder);
}
