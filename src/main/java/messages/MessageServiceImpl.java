package messages;

import com.seltatia.mdinr.data.data_model.Message;
import com.seltatia.mdinr.mdInrApplication;

import app.storage.UserData;

import t9.j_2;

import app.api.ApiClient;

import w9.a_2;
import w9.b_2;

import xb.o_2;

import interactor.BaseInteractor;

public class MessageServiceImpl extends BaseInteractor implements MessageService {
    /**
     * Settings are read once when the class loads and are shared by all instances.
     */
    private static final UserData appData = mdInrApplication.getSettings();
    private a_2 subscriptions = new a_2();

    /**
     * Collects subscriptions from sends so that stopObserving can release them together.
     */
    private void addSubscription(b_2 subscription) {
        subscriptions.c(subscription);
    }

    @Override
    public int getMessageTotal() {
        return appData.getOrganizationId();
    }

    @Override
    public void stopObserving() {
        super.stopObserving();
        // Pending send subscriptions are released after the base class stops observing.
        subscriptions.l();
    }

    @Override
    public j_2<o_2<Message>> sendMessage(Message message) {
        return ApiClient
                .sendMessage(message)
                .b(this::addSubscription);
    }

    @Override
    public int getPendingMessageCount() {
        return appData.getPatientId();
    }
}
