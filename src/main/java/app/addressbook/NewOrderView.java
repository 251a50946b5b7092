package app.addressbook;

import views.BaseView;
import app.mvp.MvpPresenter;
import app.request.OrderStep;

import com.seltatia.mdinr.data.data_model.Order;
import com.seltatia.mdinr.data.data_model.ShippingAddress;

import app.util.InstanceHolder;

import io.reactivex.Observable;

/**
 * New-order screen contract; its presenter is typed against this view, NewOrderRouter and
 * AddressBookView together.
 */
public interface NewOrderView extends BaseView<NewOrderView.NewOrderPresenter> {

    void setNote(String note);

    Observable<InstanceHolder> observeMeters();

    Observable<InstanceHolder> observeShippingOptions();

    void showOrderSummary();

    void setPromoCode(String promocode);

    void onBackPressed2();

    Observable<InstanceHolder> observeDeliveryDates();

    void showOrderPayload(OrderStep orderStep);

    void onSubmitOrder();

    Observable<InstanceHolder> observeOrderTotal();

    void setShippingAddress(ShippingAddress shippingAddress);

    Observable<Order> getOrder();

    void hideProgress();


    /**
     * Adds no members; it only fixes MvpPresenter's type arguments for this view.
     */
    interface NewOrderPresenter extends MvpPresenter<NewOrderView, NewOrderRouter, AddressBookView> {

    }
}
