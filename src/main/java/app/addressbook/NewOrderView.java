/*
 * Defines the order screen, which is driven through calls that show steps, progress, errors,
 * success and the shipping address. It reports confirm, back, cancel confirmation and address-edit
 * requests as streams.
 */
package app.addressbook;

import views.BaseView;
import app.mvp.MvpPresenter;
import app.request.OrderStep;

import com.seltatia.mdinr.data.data_model.Order;
import com.seltatia.mdinr.data.data_model.ShippingAddress;

import app.util.InstanceHolder;

import io.reactivex.Observable;

public interface NewOrderView extends BaseView<NewOrderView.NewOrderPresenter> {

    void closeStep(String step);

    Observable<InstanceHolder> observeCancelConfirmed();

    Observable<InstanceHolder> observeBack();

    void askCancelOrder();

    void showOrderError(String message);

    void showOrderCreated();

    Observable<InstanceHolder> observeConfirm();

    void showStep(OrderStep step);

    void showProgress();

    Observable<InstanceHolder> observeEditAddress();

    void setShippingAddress(ShippingAddress shippingAddress);

    Observable<Order> getOrder();

    void hideProgress();


    /**
     * Takes the same router and AddressBookView type parameters as the address edit and select
     * presenters.
     */
    interface NewOrderPresenter extends MvpPresenter<NewOrderView, NewOrderRouter, AddressBookView> {

    }
}
