package app.view;

import com.seltatia.mdinr.data.data_model.Message;

import java.util.List;

import app.mvp.MvpPresenter;
import app.mvp.view.PresentedView;

import app.util.InstanceHolder;

import io.reactivex.Observable;

/**
 * The contract shares its shape with the ...Callbacks contracts: this view, OrderPresenter and
 * MainView.
 */
public interface MessageView extends PresentedView<MessageView.MessageViewContract> {
  Observable<Integer> observeTotal();

  Observable<InstanceHolder> observeMessage();

  void showMessage(Message message);

  void onMessagesRead();

  Observable<Integer> observeMessageCount();

  Observable<Boolean> observeHasMessages();

  /**
   * addMessages and showMessages both take a List of Message.
   */
  void addMessages(List<Message> messages);

  void setUnread(int readCount);

  Observable<Integer> observeBadge();

  interface MessageViewContract extends MvpPresenter<MessageView, OrderPresenter, MainView> {
    Observable<Integer> observeUnreadCount();

    Observable<InstanceHolder> observeMessageList();

    Observable<Boolean> observeVisible();
  }

  void showMessages(List<Message> messages);
}
