/*
 * Presenter contract for entering INR results: it exposes settings (auto camera scan, contact,
 * meter) and camera availability, and it submits results whose status codes arrive through
 * getResultStatus.
 */
package app.inr;

import com.seltatia.mdinr.data.data_model.InrResult;
import com.seltatia.mdinr.settings.reminders_utils.Contact;

import app.lifecycle.LifecycleObserver;

import io.reactivex.Observable;

public interface InrContract extends LifecycleObserver {

    boolean isAutoCameraScan();
    Observable<Integer> getResultStatus();
    void setAutoCameraScan(boolean autoCameraScan);
    boolean isContactAdded();

    boolean hasCamera();

    Contact getContact();

    MeterModel getInrMeter();

    void submitResult(InrResult result, boolean enforceAlerts);

}
