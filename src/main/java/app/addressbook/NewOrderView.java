package app.addressbook;

import app.mvp.BaseView;
import app.mvp.MvpPresenter;
import app.request.OrderStep;

import com.seltatia.mdinr.data.data_model.Order;
import com.seltatia.mdinr.data.data_model.ShippingAddress;

import app.util2.t_2;

import t9.f_2;

/**
 * New-order screen contract; its presenter is typed against this view, NewOrderRouter and
 * AddressBookView together.
 */
public interface NewOrderView extends BaseView<NewOrderView.NewOrderPresenter> {

    void setNote(String note);

    f_2<t_2> observeMeters();

    f_2<t_2> observeShippingOptions();

    void showOrderSummary();

    void setPromoCode(String promocode);

    void navigateBack();

    f_2<t_2> observeDeliveryDates();

    void showOrderPayload(OrderStep orderStep);

    void onSubmitOrder();

    f_2<t_2> observeOrderTotal();

    void setShippingAddress(ShippingAddress shippingAddress);

    f_2<Order> getOrder();

    void hideProgress();


    /**
     * Adds no members; it only fixes MvpPresenter's type arguments for this view.
     */
    interface NewOrderPresenter extends MvpPresenter<NewOrderView, NewOrderRouter, AddressBookView> {

    }
}
