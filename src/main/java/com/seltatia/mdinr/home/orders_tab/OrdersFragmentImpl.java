/*
 * Shows the Orders tab: a sticky-header list of order details, an empty-orders message, a blocking
 * progress dialog, and the dialogs that confirm an order or lead the user to phone support.
 * attachView subscribes to the OrderViewContract it receives, passing each order item to the list
 * and each loading value to the empty message; the user's confirmations flow back through
 * confirmSubject, exposed as observeOrderConfirmed. onViewCreated must run before showProgress,
 * hideProgress or any list update, since it creates progressDialog, orderAdapter and the
 * header-refresh observer. Phoning takes two dialogs: offerCall's contact dialog, then a dialog
 * showing the number whose Call button dials it.
 */
package com.seltatia.mdinr.home.orders_tab;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.inr.OrderDetails;

import butterknife.BindView;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.data.data_model.Order;
import com.seltatia.mdinr.home.orders_tab.utils.OrderDescriptionAdapter;
import com.seltatia.mdinr.mdInrApplication;

import app.view.OrderView;

import java.lang.ref.WeakReference;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import app.util.DialogUtils;
import app.util.InstanceHolder;
import app.util.IntentUtils;
import app.util.KeyboardHelper;

import app.orders.OrdersPresenterFactory;

import io.reactivex.subjects.PublishSubject;

import base.BaseMvpFragment;

import io.reactivex.Observable;

import app.mvp.BasePresenter;

public class OrdersFragmentImpl extends BaseMvpFragment<OrderView.OrderViewContract> implements OrderView {

    @BindView(R.id.empty_orders_message)
    TextView mEmptyOrdersMessage;
    @BindView(R.id.rcv_orders)
    RecyclerView mOrderDescriptionView;
    /**
     * Created in onViewCreated; showProgress and hideProgress test isShowing, so repeated calls
     * neither stack the dialog nor dismiss one that is not showing.
     */
    private ProgressDialog progressDialog;
    /**
     * Uses the constructing thread's Looper and only posts the first HeaderRefreshRunnable; later
     * runs are posted through the RecyclerView.
     */
    private Handler handler = new Handler();
    private PublishSubject<InstanceHolder> confirmSubject = PublishSubject.create();
    private PublishSubject<InstanceHolder> cancelSubject = PublishSubject.create();
    private OrderDescriptionAdapter orderAdapter;
    private boolean callPending = false;

    /**
     * Asks whether to order while on auto-fill; Yes dismisses the dialog and emits on
     * confirmSubject, while Cancel only dismisses it.
     */
    private void showAutoFillDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom))
                .setMessage(R.string.you_are_on_auto_fill_message)
                .setNegativeButton(R.string.cancel, OrdersFragmentImpl::dismissAutoFillDialog)
                .setPositiveButton(R.string.yes, this::confirmAutoFill)
                .create();
        // Button colours are set in the show listener because getButton returns the buttons only
        // once the dialog has been shown.
        alertDialog.setOnShowListener(dialog -> styleAutoFillButtons(alertDialog, dialog));
        alertDialog.show();
    }

    private void styleAutoFillButtons(AlertDialog alertDialog, DialogInterface dialogInterface) {
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                ContextCompat.getColor(requireContext(), R.color.colorMainButtonBackground));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                ContextCompat.getColor(requireContext(), R.color.colorHistoryBadResultText));
    }

    private static void dismissAutoFillDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void confirmAutoFill(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Shares confirmSubject with the too-early dialog, so observeOrderConfirmed cannot tell the
        // two confirmations apart.
        confirmSubject.onNext(InstanceHolder.instance);
    }

    private void showCallDialog() {
        // The number shown and the number dialled both come from mdInrApplication.getCustomerPhoneNumber().
        String phoneNo = mdInrApplication.getCustomerPhoneNumber();
        // The title and the positive button both use R.string.call; the positive button runs
        // callMdInr.
        DialogUtils.showMessageDialog(getContext(), R.string.call, phoneNo,
                R.string.call, R.string.cancel, this::callMdInr, R.color.colorTabTextSelected, R.color.light_red);
    }

    /**
     * Callback handed to OrderDescriptionAdapter; sender is the TextView the adapter passes, and
     * it anchors the confirmation toast.
     */
    private void copyTrackingNumber(String text, TextView sender) {
        copyToClipboard(getActivity(), text, sender);
    }

    /**
     * Builds the list for this view: an adapter holding the copy callback, a vertical
     * LinearLayoutManager, and a StickyRecyclerHeadersDecoration over the same adapter so the
     * headers come from it.
     */
    private void setupRecyclerView() {
        orderAdapter = new OrderDescriptionAdapter(this::copyTrackingNumber);
        mOrderDescriptionView.setLayoutManager(new LinearLayoutManager(getContext()));
        mOrderDescriptionView.setAdapter(orderAdapter);
        StickyRecyclerHeadersDecoration headerDecoration = new StickyRecyclerHeadersDecoration(orderAdapter);
        mOrderDescriptionView.addItemDecoration(headerDecoration);

        // Only onChanged starts a HeaderRefreshRunnable; item-range notifications do not.
        orderAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Posted rather than run at once, so the first invalidateHeaders happens after the
                // current change notification has finished.
                handler.post(new HeaderRefreshRunnable(mOrderDescriptionView, headerDecoration));
            }
        });
    }

    /**
     * Dials the number read again from mdInrApplication, then dismisses the dialog.
     */
    private void callMdInr(DialogInterface dialog, int which) {
        IntentUtils.dialNumber(mdInrApplication.getCustomerPhoneNumber(), getContext());
        dialog.dismiss();
    }

    /**
     * Positive action of the contact dialog: closes it and opens the call dialog that shows the
     * number.
     */
    private void retryCall(DialogInterface dialog, int which) {
        dialog.dismiss();
        retryCallIfPending();
    }

    /**
     * Negative action of the contact dialog; it does nothing itself.
     */
    private static void doNothing(DialogInterface di, int id) {
    }

    @Override
    public void askOrderOnAutoFill() {
        showAutoFillDialog();
    }

    /**
     * Wraps the order in OrderDetails and hands it to the adapter's setItems.
     */
    private void showOrderDetail(Order order) {
        orderAdapter.setItems(new OrderDetails(order));
    }

    /**
     * true shows the empty-orders message and false removes it from layout (GONE); a null Boolean
     * would throw when unboxed.
     */
    private void setEmptyMessageVisible(Boolean enabled) {
        mEmptyOrdersMessage.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public Observable<InstanceHolder> observeOrderConfirmed() {
        return confirmSubject;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.home_orders_layout, null);
    }

    @Override
    public void attachView(OrderView.OrderViewContract view) {
        super.attachView(view);
        // Both subscriptions go through BaseMvpFragment's observe(...); order items go to
        // showOrderDetail and loading values go to setEmptyMessageVisible.
        observe(view.observeOrderItem()).subscribe(this::showOrderDetail);
        observe(view.observeLoading()).subscribe(this::setEmptyMessageVisible);
    }

    @Override
    public BasePresenter createPresenter() {
        return new OrdersPresenterFactory(this);
    }

    @Override
    public void showProgress() {
        // Skips show when the dialog is already visible, so overlapping loads leave a single
        // dialog on screen.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void offerCall() {
        showContactDialog();
    }

    @Override
    public void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (callPending && getContext() != null) {
            callPending = false;
            retryCallIfPending();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Not cancelable by back or outside touch; in this class only hideProgress removes it.
        progressDialog = new ProgressDialog(new ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.please_wait));
        setupRecyclerView();
    }

    /**
     * Checks nothing; every call shows the call dialog.
     */
    private void retryCallIfPending() {
        showCallDialog();
    }

    private void showContactDialog() {
        // Each of the three strings takes one format argument, filled with the app display name;
        // the positive button runs retryCall and the negative button runs doNothing.
        String title = String.format(getResources().getString(R.string.please_call_mdinr), mdInrApplication.getAppDisplayName());
        String msg = String.format(getResources().getString(R.string.please_call_mdinr_service), mdInrApplication.getAppDisplayName());
        String yesMsg = String.format(getResources().getString(R.string.call_mdinr), mdInrApplication.getAppDisplayName());
        DialogUtils.showDialogStrings(getContext(), title, msg,
                yesMsg, getString(R.string.dismiss),
                this::retryCall, OrdersFragmentImpl::doNothing, R.color.colorTabTextSelected, R.color.light_red);
    }

    @Override
    public void askOrderTooEarly() {
        // Has the same shape as the auto-fill dialog, but with the too-early message and No/Yes
        // buttons; Yes emits on the shared confirmSubject.
        AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom))
                .setMessage(R.string.too_early_to_order_message)
                .setNegativeButton(R.string.no, OrdersFragmentImpl::dismissTooEarlyDialog)
                .setPositiveButton(R.string.yes, this::confirmTooEarly)
                .create();
        alertDialog.setOnShowListener(dialog -> styleTooEarlyButtons(alertDialog, dialog));
        alertDialog.show();
    }

    private static void dismissTooEarlyDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void confirmTooEarly(DialogInterface dialog, int which) {
        dialog.dismiss();
        confirmSubject.onNext(InstanceHolder.instance);
    }

    private void styleTooEarlyButtons(AlertDialog alertDialog, DialogInterface dialogInterface) {
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                ContextCompat.getColor(requireContext(), R.color.colorMainButtonBackground));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                ContextCompat.getColor(requireContext(), R.color.colorHistoryBadResultText));
    }

    private void copyToClipboard(Context context, String text, TextView sender) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "tracking_number" is only the clip's label; the copied text is the tracking number
        // passed in.
        ClipData clip = ClipData.newPlainText("tracking_number", text);
        // If no clipboard service is returned, nothing is copied and no toast appears.
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            KeyboardHelper.showToastAboveView(getContext(), sender, R.string.tracking_number_copied_to_clipboard);
        }
    }

    /**
     * Holds the list and StickyRecyclerHeadersDecoration weakly so a queued post does not keep them alive after the view goes
     * away.
     */
    private static final class HeaderRefreshRunnable implements Runnable {
        private final WeakReference<RecyclerView> recyclerRef;
        private final WeakReference<StickyRecyclerHeadersDecoration> decorationRef;

        HeaderRefreshRunnable(RecyclerView recyclerView, StickyRecyclerHeadersDecoration headerDecorator) {
            recyclerRef = new WeakReference<>(recyclerView);
            decorationRef = new WeakReference<>(headerDecorator);
        }

        @Override
        public void run() {
            RecyclerView recycler = recyclerRef.get();
            StickyRecyclerHeadersDecoration decorator = decorationRef.get();
            // Reschedules itself every 100 ms and calls invalidateHeaders() while both are still reachable; stops
            // once either is collected.
            if (recycler != null && decorator != null) {
                // Worked example: after one onChanged, headers are invalidated at about 0, 100 and
                // 200 ms after the first post, and so on; a second onChanged starts a second,
                // independent chain.
                recycler.postDelayed(this, 100L);
                decorator.invalidateHeaders();
            }
        }
    }
}
