package messages;

import com.seltatia.mdinr.data.data_model.Message;

import t9.j_2;

import xb.o_2;

import app.lifecycle.LifecycleObserver;

/**
 * Implementations can release work in flight when lifecycle observation stops.
 */
public interface MessageService extends LifecycleObserver {

    j_2<o_2<Message>> sendMessage(Message message);

    int getMessageTotal();

    int getPendingMessageCount();

}
