/*
 * View contract for placing a supply order. The view asks about auto-fill or too-early orders,
 * offers a call, shows progress and reports confirmation as an event, while its contract supplies
 * the Order item and a loading flag.
 */
package app.view;

import com.seltatia.mdinr.data.data_model.Order;

import app.mvp.MvpPresenter;
import app.mvp.view.PresentedView;

import app.util.InstanceHolder;

import io.reactivex.Observable;

public interface OrderView extends PresentedView<OrderView.OrderViewContract> {
  interface OrderViewContract extends MvpPresenter<OrderView, OrderPresenter, MainView> {
    Observable<Order> observeOrderItem();

    Observable<Boolean> observeLoading();
  }

  void askOrderOnAutoFill();

  void showProgress();

  void askOrderTooEarly();

  void hideProgress();

  void offerCall();

  Observable<InstanceHolder> observeOrderConfirmed();
}
