/*
 * Implements MessageService by sending through ApiClient and reading ids from the application's
 * UserData settings. Each send's subscription is collected so that stopObserving disposes of them
 * all.
 */
package messages;

import com.seltatia.mdinr.data.data_model.Message;
import com.seltatia.mdinr.mdInrApplication;

import app.storage.UserData;

import io.reactivex.Single;

import app.api.ApiClient;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import retrofit2.Response;

import interactor.BaseInteractor;

public class MessageServiceImpl extends BaseInteractor implements MessageService {
    /**
     * Settings are read when the instance is made.
     */
    private final UserData appData = mdInrApplication.getSettings();
    /**
     * Once stopObserving has disposed this CompositeDisposable, anything added to it later is
     * disposed at once, so sends subscribed after that are cancelled.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();

    private void addSubscription(Disposable subscription) {
        subscriptions.add(subscription);
    }

    @Override
    public int getOrganizationId() {
        return appData.getOrganizationId();
    }

    @Override
    public void stopObserving() {
        super.stopObserving();
        subscriptions.dispose();
    }

    @Override
    public Single<Response<Message>> sendMessage(Message message) {
        // doOnSubscribe records a subscription only when a caller subscribes, so each subscription
        // to the returned Single is tracked separately.
        return ApiClient
                .sendMessage(message)
                .doOnSubscribe(this::addSubscription);
    }

    @Override
    public int getPatientId() {
        return appData.getPatientId();
    }
}
