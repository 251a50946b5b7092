/*
 * View contract for the message inbox. The view reports clicks, mark-read and delete requests as
 * Integer values and connectivity as Booleans; the presenter pushes lists, single-message updates
 * and item refreshes back. Its contract adds removed positions, load requests and a loading flag.
 */
package app.view;

import com.seltatia.mdinr.data.data_model.Message;

import java.util.List;

import app.mvp.MvpPresenter;
import app.mvp.view.PresentedView;

import app.util.InstanceHolder;

import io.reactivex.Observable;

public interface MessageView extends PresentedView<MessageView.MessageViewContract> {
  Observable<Integer> observeMarkRead();

  Observable<InstanceHolder> observeAllDoneConfirmed();

  void updateMessage(Message message);

  void showAllDone();

  Observable<Integer> observeDelete();

  Observable<Boolean> observeOnline();

  void addMessages(List<Message> messages);

  void refreshItem(int position);

  Observable<Integer> observeMessageClick();

  interface MessageViewContract extends MvpPresenter<MessageView, OrderPresenter, MainView> {
    Observable<Integer> observeRemovedPosition();

    Observable<InstanceHolder> observeLoadRequest();

    Observable<Boolean> observeLoading();
  }

  void showMessages(List<Message> messages);
}
