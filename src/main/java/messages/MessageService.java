/*
 * Declares a lifecycle-observing service that sends a Message and returns its Retrofit response,
 * and that exposes organization and patient ids.
 */
package messages;

import com.seltatia.mdinr.data.data_model.Message;

import io.reactivex.Single;

import retrofit2.Response;

import app.lifecycle.LifecycleObserver;

public interface MessageService extends LifecycleObserver {

    Single<Response<Message>> sendMessage(Message message);

    int getOrganizationId();

    int getPatientId();

}
