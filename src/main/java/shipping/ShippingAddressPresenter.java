/*
 * Supplies the new-address form with its presenter and router: the factory base receives the form
 * fragment, and each createPresenter or createRouter call returns a fresh Presenter or
 * OrderFragment. The Presenter listens on the view's address-form and back streams and turns each
 * event into calls on its interactor, whose close stream receives order step names as strings.
 */
package shipping;

import com.seltatia.mdinr.data.data_model.ShippingAddress;
import com.seltatia.mdinr.new_order.shipping_address.ShippingAddressFragment;

import app.addressbook.AddressBookView;
import app.addressbook.AddressEditView;
import app.addressbook.NewOrderRouter;
import app.request.OrderFragment;
import app.request.OrderStep;
import app.util.BasePresenterFactory;
import app.util.InstanceHolder;

/**
 * Component of the new-address form of a supply order: a new form presenter, with the order
 * screen's router, for each form view.
 */
public class ShippingAddressPresenter extends BasePresenterFactory<ShippingAddressFragment, AddressEditView.AddressEditPresenter, NewOrderRouter> {

    public ShippingAddressPresenter(ShippingAddressFragment view) {
        super(view);
    }

    @Override
    public AddressEditView.AddressEditPresenter createPresenter() {
        // A new instance on every call; the factory keeps no presenter state of its own.
        return new Presenter();
    }

    @Override
    public NewOrderRouter createRouter() {
        return new OrderFragment();
    }

    /**
     * A valid address from the form becomes the order's shipping address, sent as the patient's
     * own correction, and the form and the address list close on the order. Back closes the form
     * alone.
     */
    static class Presenter extends presenter.BasePresenter<AddressEditView, NewOrderRouter, AddressBookView>
            implements AddressEditView.AddressEditPresenter {

        @Override
        public void onViewAttached(AddressEditView view) {
            super.onViewAttached(view);
            // Both streams are subscribed after super.onViewAttached, so each attach of a view
            // adds its own pair of subscriptions.
            bind(view.observeAddressForm()).subscribe(this::onAddressEntered);
            bind(view.observeBack()).subscribe(this::onBackClicked);
        }

        private void onAddressEntered(ShippingAddress address) {
            getInteractor().setPatientCorrection(true);
            getInteractor().selectAddress(address);
            // Steps are closed by enum name, the form's step first and the address list's second.
            getInteractor().observeStepToClose().onNext(OrderStep.SHIPPING_ADDRESS.name());
            getInteractor().observeStepToClose().onNext(OrderStep.SELECT_ADDRESS.name());
        }

        private void onBackClicked(InstanceHolder event) {
            getInteractor().observeStepToClose().onNext(OrderStep.SHIPPING_ADDRESS.name());
        }
    }
}
