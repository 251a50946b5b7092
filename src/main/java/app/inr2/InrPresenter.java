package app.inr2;

import android.util.Log;

import com.seltatia.mdinr.data.data_model.InrResult;
import com.seltatia.mdinr.mdInrApplication;
import com.seltatia.mdinr.settings.reminders_utils.Contact;

import app.api.ApiClient;
import app.bririra.Notifier;
import app.inr.MeterModel;
import app.storage.UserData;

import b9.BasePresenter;

import ma.b_2;

import org.joda.time.DateTime;

import t9.f_2;
import t9.k_2;

import xb.o_2;

public class InrPresenter extends BasePresenter implements InrContract{

    private UserData settings;
    private Notifier notifier;
    private w9.b_2 disposable;
    private b_2<Integer> inrSubject;

    public InrPresenter() {
        settings = mdInrApplication.getSettings();
        notifier = new Notifier(mdInrApplication.getInstance().getApplicationContext());
        inrSubject = b_2.w();
    }

    @Override
    public void stopObserving() {
        super.stopObserving();
        // Stays null until the first submitResult subscribes.
        if (disposable != null) disposable.l();
    }

    @Override
    public boolean isSynced() {
        return settings.isAutoCameraScan();
    }

    @Override
    public f_2<Integer> getResultStatus() {
        return inrSubject;
    }

    @Override
    public void setNotify(boolean notify) {
        settings.setAutoCameraScan(notify);
    }

    @Override
    public boolean isLoggedIn() {
        return settings.isContactAdded();
    }

    @Override
    public boolean isOffline() {
        return mdInrApplication.hasCamera();
    }

    @Override
    public Contact getContact() {
        return settings.getContact();
    }

    @Override
    public MeterModel getInrSettings() {
        return settings.getInrMeter();
    }

    @Override
    public void submitResult(InrResult result, boolean readonce) {
        // This overwrites patientId on the caller's object with the stored patient id before
        // sending.
        result.patientId = settings.getPatientId();
        ApiClient.sendInrResult(result, readonce).a(new k_2<o_2<InrResult>>() {
            @Override
            public void b(w9.b_2 disposable) {
                // Only the latest subscription is kept, so stopObserving disposes just the most
                // recent upload.
                InrPresenter.this.disposable = disposable;
            }

            @Override
            public void a(o_2<InrResult> response) {
                int r = response.b();

                String errorBody;
                try {
                    // If reading the error body throws, matching falls back to response.toString()
                    // alone.
                    errorBody = response.d().m();
                } catch (Exception e) {
                    errorBody = "";
                }

                // Negative codes replace the HTTP status for the two known rejections; "-300" is
                // not a substring of "-200300", so the checks cannot overlap.
                if (errorBody.contains(String.valueOf(-300)) || response.toString().contains("Duplicate INR result")) r = -300;
                else if (errorBody.contains(String.valueOf(-200300)) || response.toString().contains("A result has already been submitted for this day and INR value")) r = -200300;

                // Only a 201 whose test date is later than the stored one updates the stored date
                // and value; older results leave both unchanged.
                if (r == 201)
                    if (settings.getLastTestDate().compareTo(DateTime.parse(result.testDateUtc)) < 0) {
                        settings.setLastTestDate(DateTime.parse(result.testDateUtc));
                        settings.setLastTestResult(result.inrResultValue);
                    }

                // Every response code, including the mapped negatives, is emitted.
                inrSubject.d(r);
            }

            @Override
            public void onError(Throwable e) {
                // Failures are only logged, so subscribers receive no status.
                Log.e(InrPresenter.class.getSimpleName(), e.getMessage());
            }
        });
    }
}
