/*
 * Shows a new order, passed in as a serialized "Order" extra, as a sticky-header list and turns
 * user actions into Rx events for the presenter that NewOrderModule supplies. Buttons, back
 * presses, dialog answers and the adapter's edit callback each push InstanceHolder.instance into a
 * PublishSubject exposed by a getter, while the order itself goes out through a BehaviorSubject.
 * The presenter drives the screen back through the NewOrderView methods, showing progress, dialogs
 * and step fragments in order_screens_container. onCreate must run first, since it builds the
 * progress dialog and, when an order is present, the adapter that setShippingAddress uses.
 */
package com.seltatia.mdinr.new_order.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.addressbook.NewOrderView;
import app.navigation.Screen;
import app.request.BaseFragment;
import app.request.OrderStep;
import app.inr.ShippingSummary;
import app.ui.base.BaseLanguageActivity;
import app.util.DialogUtils;
import app.util.FragmentUtils;
import app.util.InstanceHolder;
import app.util.IntentUtils;
import app.util.NetworkUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltatia.mdinr.data.data_model.Order;
import com.seltatia.mdinr.data.data_model.ShippingAddress;
import com.seltatia.mdinr.mdInrApplication;
import com.seltatia.mdinr.new_order.select_address.SelectAddressFragment;
import com.seltatia.mdinr.new_order.shipping_address.ShippingAddressFragment;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.lang.ref.WeakReference;

import contact.ContactUsLogger;
import mvp.ViewModule;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

public class NewOrderActivity extends BaseLanguageActivity<NewOrderView.NewOrderPresenter> implements NewOrderView {

    @BindView(com.seltatia.lincare.mdinr.R.id.new_order_recycler_view) RecyclerView mNewOrderRecyclerView;
    @BindView(com.seltatia.lincare.mdinr.R.id.tv_left_button) TextView mTvCancel;
    @BindView(com.seltatia.lincare.mdinr.R.id.tv_right_button) TextView mTvConfirm;
    OrderAdapter adapter;
    private ProgressDialog progressDialog;
    private ContactUsLogger helper;
    /**
     * Bound to the looper of the thread that creates the activity, the main thread, so posted
     * header updaters run there.
     */
    private Handler handler = new Handler();

    // Keeps invalidating the sticky headers while the list and the decoration are alive
    private static final class PeriodicUpdater implements Runnable {
        /**
         * Weak references let the list and decoration be collected while an updater is still
         * posted, and the loop ends once either one is gone.
         */
        private final WeakReference<RecyclerView> recyclerView;
        private final WeakReference<StickyRecyclerHeadersDecoration> decoration;

        PeriodicUpdater(RecyclerView recyclerView, StickyRecyclerHeadersDecoration decoration) {
            this.recyclerView = new WeakReference<>(recyclerView);
            this.decoration = new WeakReference<>(decoration);
        }

        @Override
        public void run() {
            RecyclerView view = this.recyclerView.get();
            StickyRecyclerHeadersDecoration decoration = this.decoration.get();
            if (view == null || decoration == null) {
                return;
            }
            // Reposts itself before invalidating, so headers refresh every 100 ms for as long as
            // both the list and the decoration are reachable.
            view.postDelayed(this, 100);
            decoration.invalidateHeaders();
        }
    }


    /**
     * Subject to getter mapping: callSubject goes out through observeEditAddress, cancelSubject
     * through observeCancelConfirmed, confirmSubject through observeConfirm, backSubject through
     * observeBack.
     */
    private PublishSubject<InstanceHolder> callSubject = PublishSubject.create();
    /**
     * A BehaviorSubject replays the latest order, so a subscriber that arrives after onCreate
     * still receives it.
     */
    private BehaviorSubject<Order> orderSubject = BehaviorSubject.create();
    private PublishSubject<InstanceHolder> backSubject = PublishSubject.create();
    private PublishSubject<InstanceHolder> cancelSubject = PublishSubject.create();
    private PublishSubject<InstanceHolder> confirmSubject = PublishSubject.create();
    private boolean pendingCall = false;

    /**
     * The dialog shows the value from mdInrApplication.getCustomerPhoneNumber, and its positive button dials
     * that same value.
     */
    private void showCallDialog(){
        String phone = mdInrApplication.getCustomerPhoneNumber();
        DialogUtils.showMessageDialog(this, com.seltatia.lincare.mdinr.R.string.call,phone,
                com.seltatia.lincare.mdinr.R.string.call, com.seltatia.lincare.mdinr.R.string.cancel,
                (dialog, i) -> callPhone(phone,dialog,i),
                com.seltatia.lincare.mdinr.R.color.colorTabTextSelected, com.seltatia.lincare.mdinr.R.color.light_red);
    }

    /**
     * Stores the order under the same "Order" key that onCreate reads from the intent extras.
     */
    public static Bundle createArguments(Order order) {
        Bundle result = new Bundle();
        result.putSerializable("Order", order);
        return result;
    }

    private void setupRecyclerView(Order order) {
        // The adapter's refresh callback is onItemsChanged, so an edit click in an address row
        // reaches the presenter as an observeEditAddress event.
        adapter = new OrderAdapter(new ShippingSummary(order), NewOrderActivity.this::onItemsChanged);
        mNewOrderRecyclerView.setAdapter(adapter);
        mNewOrderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(adapter);
        mNewOrderRecyclerView.addItemDecoration(decoration);
        // updateAddress calls notifyDataSetChanged, which lands here; each such change posts one
        // more PeriodicUpdater.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                handler.post(new PeriodicUpdater(mNewOrderRecyclerView, decoration));
            }
        });
    }

    private void callPhone(String phone, DialogInterface dialog, int id){
        IntentUtils.dialNumber(phone, NewOrderActivity.this);
        dialog.dismiss();
    }

    /**
     * Negative button of the cancel-order dialog: closes it without emitting anything.
     */
    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * The dialog is closed first, then the cancel event goes out through observeCancelConfirmed.
     */
    private void onCancelOrderConfirmed(DialogInterface dialog, int id) {
        dialog.dismiss();
        cancelSubject.onNext(InstanceHolder.instance);
    }

    /**
     * Runs from the show listener because the dialog's buttons are only available once it is
     * shown; Yes gets the main button colour and No the bad-result colour.
     */
    private void styleCancelDialog(androidx.appcompat.app.AlertDialog alertDialog, DialogInterface dialog) {
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                ContextCompat.getColor(this, com.seltatia.lincare.mdinr.R.color.colorMainButtonBackground));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                ContextCompat.getColor(this, com.seltatia.lincare.mdinr.R.color.colorHistoryBadResultText));
    }

    private void onItemsChanged() {
        callSubject.onNext(InstanceHolder.instance);
    }

    /**
     * OK on the order-created dialog emits the same event as a confirmed cancel, so the presenter
     * receives both through observeCancelConfirmed.
     */
    private void onOrderCreatedOk(DialogInterface dialog, int id) {
        dialog.dismiss();
        cancelSubject.onNext(InstanceHolder.instance);
    }

    private static void dismissSorryDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    @Override
    protected Screen getTracker() {
        return Screen.NEW_ORDER;
    }

    @Override
    public void setShippingAddress(ShippingAddress address) {
        // Requires the adapter built in onCreate, which exists only when the intent carried a
        // non-null order.
        adapter.updateAddress(address);
    }

    @Override
    public void showOrderError(String promoCode) {
        // An empty string shows the default cannot-supply text; any other value is shown as the
        // message itself.
        String message = promoCode.isEmpty() ?
                getString(com.seltatia.lincare.mdinr.R.string.cannot_supply_order)
                : promoCode;
        DialogUtils.showTextDialogWithListener(
                this,
                com.seltatia.lincare.mdinr.R.string.sorry,
                message,
                com.seltatia.lincare.mdinr.R.string.ok,
                NewOrderActivity::dismissSorryDialog,
                com.seltatia.lincare.mdinr.R.color.blue);

    }

    @Override
    public Observable<InstanceHolder> observeEditAddress() {
        return callSubject;
    }

    @Override
    public void askCancelOrder() {
        // Nothing is emitted unless the user answers Yes.
        androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(
                new ContextThemeWrapper(this, com.seltatia.lincare.mdinr.R.style.AlertDialogCustom))
                .setMessage(com.seltatia.lincare.mdinr.R.string.cancel_order_message)
                .setNegativeButton(com.seltatia.lincare.mdinr.R.string.no, NewOrderActivity::dismissDialog)
                .setPositiveButton(com.seltatia.lincare.mdinr.R.string.yes, this::onCancelOrderConfirmed)
                .create();
        dialog.setOnShowListener((dialog1) -> styleCancelDialog(dialog, dialog1));
        dialog.show();
    }

    @Override
    public ViewModule createViewModel() {
        return new NewOrderModule(this);
    }

    /**
     * Shows the dialog unconditionally; the pending check is done in onStart.
     */
    private void callIfPending(){
        showCallDialog();

    }
    @Override
    public void showProgress() {
        // Checking isShowing makes repeated calls show one dialog; the dialog exists only after
        // onCreate.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @OnClick(com.seltatia.lincare.mdinr.R.id.tv_left_button)
    void backButtonClick() {
        backSubject.onNext(InstanceHolder.instance);
    }

    @Override
    public Observable<InstanceHolder> observeCancelConfirmed() {
        return cancelSubject;
    }

    @OnClick(com.seltatia.lincare.mdinr.R.id.tv_right_button)
    void confirmButtonClick() {
        // Without a network connection the presenter hears nothing and the no-internet dialog is
        // shown instead.
        if (NetworkUtils.isNetworkAvailable(this))
            confirmSubject.onNext(InstanceHolder.instance);
        else
            showNoInternetDialog();
    }

    @Override
    public void hideProgress() {
        // Mirrors showProgress by dismissing only a dialog that is visible.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public Observable<InstanceHolder> observeConfirm() {
        return confirmSubject;
    }

    @Override
    public Observable<InstanceHolder> observeBack() {
        return backSubject;
    }

    @Override
    public void showStep(OrderStep step) {

        Log.d(NewOrderActivity.class.getSimpleName(), "load new screen: " + step.name());
        BaseFragment fragment;
        // Only SELECT_ADDRESS and SHIPPING_ADDRESS map to fragments; any other step leaves the
        // container as it is.
        switch (step) {
            case SELECT_ADDRESS: fragment = new SelectAddressFragment(); break;
            case SHIPPING_ADDRESS: fragment = new ShippingAddressFragment(); break;
            default: fragment = null;
        }
        if (fragment != null) {
            // The step name is the fragment tag, so passing that name to closeStep removes the
            // fragment.
            FragmentUtils.replaceFragment(this, fragment, step.name(),
                    com.seltatia.lincare.mdinr.R.id.order_screens_container);
        }
    }

    @Override
    public void onBackPressed() {
        // With no step fragment in the container, back behaves as usual; otherwise the press
        // becomes an observeBack event for the presenter to handle.
        if (FragmentUtils.isFragmentAbsent(this, com.seltatia.lincare.mdinr.R.id.order_screens_container)) {
            super.onBackPressed();
            return;
        }

        backSubject.onNext(InstanceHolder.instance);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.seltatia.lincare.mdinr.R.layout.activity_new_order);
        ButterKnife.bind(this);
        // Neither back nor an outside touch can close it, so it stays until hideProgress.
        progressDialog = new ProgressDialog(new ContextThemeWrapper(this, com.seltatia.lincare.mdinr.R.style.AlertDialogCustom));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(com.seltatia.lincare.mdinr.R.string.please_wait));
        helper = new ContactUsLogger(this);
        // With no "Order" extra or a null one, orderSubject stays empty and no adapter is created.
        if (getIntent() != null && getIntent().hasExtra("Order")) {
            Order order = (Order) getIntent().getExtras().getSerializable("Order");
            if (order != null) {
                orderSubject.onNext(order);
                setupRecyclerView(order);
            }
        }
        mTvCancel.setSelected(true);
        mTvConfirm.setSelected(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cleared before showing, so one pending request leads to one dialog.
        if (pendingCall) {
            pendingCall = false;
            callIfPending();
        }
    }

    @Override
    public Observable<Order> getOrder() {
        return orderSubject;
    }

    @Override
    public void closeStep(String note) {
        // note is used as the fragment tag, which showStep sets to the step name.
        FragmentUtils.removeFragmentByTag(this, note);
    }

    @Override
    public void showOrderCreated() {
        // Not cancelable, so the dialog closes only through OK, which emits on cancelSubject.
        new AlertDialog.Builder(new ContextThemeWrapper(this, com.seltatia.lincare.mdinr.R.style.AlertDialogCustom))
                .setCancelable(false)
                .setTitle(com.seltatia.lincare.mdinr.R.string.congratulation)
                .setMessage(com.seltatia.lincare.mdinr.R.string.created_order_message)
                .setPositiveButton(com.seltatia.lincare.mdinr.R.string.ok, this::onOrderCreatedOk)
                .show();
    }
}
