/*
 * Submits INR results to the server and reports each outcome as one integer on a publish subject,
 * besides reading and writing user settings. submitResult stamps the patient id, sends the result
 * through ApiClient and keeps the subscription so stopObserving can dispose it. The reported code
 * is the HTTP status, -300 or -200300 when the response marks a duplicate, or -1 on failure. A 201
 * stores the test date and value only when they are newer than the saved ones.
 */
package app.inr;

import android.util.Log;

import com.seltatia.mdinr.data.data_model.InrResult;
import com.seltatia.mdinr.mdInrApplication;
import com.seltatia.mdinr.settings.reminders_utils.Contact;

import app.api.ApiClient;
import app.bririra.Notifier;
import app.storage.UserData;

import lifecycle.BasePresenter;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import org.joda.time.DateTime;

import java.net.HttpURLConnection;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;

import retrofit2.Response;

public class InrPresenter extends BasePresenter implements InrContract{

    private UserData settings;
    private Notifier notifier;
    /**
     * Holds only the latest submission; a second submitResult overwrites it, so stopObserving
     * disposes just the newest.
     */
    private Disposable disposable;
    /**
     * A PublishSubject does not replay, so a subscriber that arrives after a code is emitted
     * misses it.
     */
    private PublishSubject<Integer> inrSubject;

    public InrPresenter() {
        settings = mdInrApplication.getSettings();
        notifier = new Notifier(mdInrApplication.getInstance().getApplicationContext());
        inrSubject = PublishSubject.create();
    }

    @Override
    public void stopObserving() {
        super.stopObserving();
        if (disposable != null) disposable.dispose();
    }

    @Override
    public boolean isAutoCameraScan() {
        return settings.isAutoCameraScan();
    }

    @Override
    public Observable<Integer> getResultStatus() {
        return inrSubject;
    }

    @Override
    public void setAutoCameraScan(boolean autoCameraScan) {
        settings.setAutoCameraScan(autoCameraScan);
    }

    @Override
    public boolean isContactAdded() {
        return settings.isContactAdded();
    }

    @Override
    public boolean hasCamera() {
        return mdInrApplication.hasCamera();
    }

    @Override
    public Contact getContact() {
        return settings.getContact();
    }

    @Override
    public MeterModel getInrMeter() {
        return settings.getInrMeter();
    }

    @Override
    public void submitResult(InrResult result, boolean enforceAlerts) {
        result.patientId = settings.getPatientId();
        ApiClient.sendInrResult(result, enforceAlerts).subscribe(new SingleObserver<Response<InrResult>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                InrPresenter.this.disposable = disposable;
            }

            @Override
            public void onSuccess(Response<InrResult> response) {
                int code = response.code();

                String errorBody;
                // Retrofit's errorBody() is null on a successful response, so string() throws and
                // the catch leaves an empty body.
                try {
                    errorBody = response.errorBody().string();
                } catch (Exception e) {
                    errorBody = "";
                }

                // Duplicates are recognised by text: if the error body contains the number, or the
                // response text contains the matching message, the code becomes -300, which is
                // checked first, or else -200300.
                if (errorBody.contains(String.valueOf(-300)) || response.toString().contains("Duplicate INR result")) code = -300;
                else if (errorBody.contains(String.valueOf(-200300)) || response.toString().contains("A result has already been submitted for this day and INR value")) code = -200300;

                // Example: a 201 for a test dated after the stored last test date replaces both
                // date and value; an equal or older date leaves them unchanged.
                if (code == HttpURLConnection.HTTP_CREATED)
                    if (settings.getLastTestDate().compareTo(DateTime.parse(result.testDateUtc)) < 0) {
                        settings.setLastTestDate(DateTime.parse(result.testDateUtc));
                        settings.setLastTestResult(result.inrResultValue);
                    }

                // Every success path emits one code, including unmapped server errors such as 400.
                inrSubject.onNext(code);
            }

            @Override
            public void onError(Throwable e) {
                // A failure without a server answer is emitted as -1, so subscribers learn that the
                // result was not submitted.
                Log.e(InrPresenter.class.getSimpleName(), String.valueOf(e.getMessage()));
                inrSubject.onNext(-1);
            }
        });
    }
}
