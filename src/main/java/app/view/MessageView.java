package app.view;

import com.seltatia.mdinr.data.data_model.Message;

import java.util.List;

import app.mvp.MvpPresenter;
import app.mvp.view.PresentedView;

import app.util2.t_2;

/**
 * The contract shares its shape with the ...Callbacks contracts: this view, OrderPresenter and
 * MainView.
 */
public interface MessageView extends PresentedView<MessageView.MessageViewContract> {
  t9.f_2<Integer> observeTotal();

  t9.f_2<t_2> observeMessage();

  void showMessage(Message message);

  void onMessagesRead();

  t9.f_2<Integer> observeMessageCount();

  t9.f_2<Boolean> observeHasMessages();

  /**
   * addMessages and showMessages both take a List of Message.
   */
  void addMessages(List<Message> messages);

  void setUnread(int readCount);

  t9.f_2<Integer> observeBadge();

  interface MessageViewContract extends MvpPresenter<MessageView, OrderPresenter, MainView> {
    t9.f_2<Integer> observeUnreadCount();

    t9.f_2<t_2> observeMessageList();

    t9.f_2<Boolean> observeVisible();
  }

  void showMessages(List<Message> messages);
}
