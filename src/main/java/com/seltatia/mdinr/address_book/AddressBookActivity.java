/*
 * Shows the address book list and turns user actions into RxJava streams for its presenter. The
 * presenter feeds it loading and progress states through bindViewModel, and lists of address items
 * through showAddresses. The activity answers with button ids, edit and remove requests and
 * refresh signals, each pushed through its own PublishSubject. A remove request reaches the
 * presenter only after a network check, a check on the address kind and a confirmation dialog, and
 * onAddressRemoved then drops the row from the adapter.
 */
package com.seltatia.mdinr.address_book;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.data.data_model.Address;

import app.navigation.Screen;
import app.ui.base.BaseLanguageActivity;
import app.util.DialogUtils;
import app.util.InstanceHolder;
import app.util.NetworkUtils;

import presenter.AddressBookComponent;

import java.util.List;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class AddressBookActivity extends BaseLanguageActivity<AddressBookView.AddressBookPresenterContract> implements AddressBookView {

    private static final String TAG = "AddressBookActivity";

    @BindView(R.id.tv_left_button)
    TextView mTvCancel;
    @BindView(R.id.rv_addresses)
    RecyclerView mRvAddresses;
    @BindView(R.id.pb_address_book)
    ProgressBar mProgressBar;

    /**
     * Each subject is exposed as a plain Observable by a getter below. Being PublishSubjects, they
     * deliver only events emitted after a subscriber attaches, so the presenter must subscribe
     * before the user acts.
     */
    private PublishSubject<InstanceHolder> actionSubject = PublishSubject.create();
    private PublishSubject<Integer> clickSubject = PublishSubject.create();
    private PublishSubject<Address> editSubject = PublishSubject.create();
    private PublishSubject<Address> removeSubject = PublishSubject.create();
    private PublishSubject<InstanceHolder> dialogSubject = PublishSubject.create();

    /**
     * Created on the first showAddresses call and reused afterwards; it stays null until then,
     * which is why onAddressRemoved checks it.
     */
    private AddressBookAdapter adapter;

    @Override
    protected Screen getTracker() {
        return Screen.ADDRESS_BOOK;
    }

    @Override
    public void showError() {
        Log.d(TAG, "showErrorServiceUnavailableDialog");
        DialogUtils.showSimpleDialog(this,
                R.string.support_message_error_dialog_title,
                R.string.service_unavailable,
                R.string.ok_caps);
    }

    @Override
    public void showRemoveError() {
        Log.d(TAG, "showErrorConnectionUnavailableDialog");
        // Shows the no-internet dialog with the plain OK label.
        DialogUtils.showSimpleDialog(this, R.string.no_internet_connection, R.string.no_internet_connection_message, R.string.ok);
    }

    @Override
    public void showAccessDeniedError() {
        Log.d(TAG, "showErrorServiceUnavailableDialog");
        DialogUtils.showSimpleDialog(this,
                R.string.support_message_error_dialog_title,
                R.string.support_message_error_dialog_msg,
                R.string.ok_caps);
    }

    @Override
    public Observable<InstanceHolder> getLogoutClicks() {
        return dialogSubject;
    }

    /**
     * Fed by refreshIfNeeded, not by a view click: it emits once per refresh the progress state
     * asks for while the device is online.
     */
    @Override
    public Observable<InstanceHolder> getRefreshClicks() {
        return actionSubject;
    }

    @Override
    public Observable<Address> getAddressEditClicks() {
        return editSubject;
    }

    @Override
    public Observable<Address> getAddressRemoveClicks() {
        return removeSubject;
    }

    /**
     * Both streams are tied to the activity lifecycle. Loading state toggles the progress bar, and
     * progress state drives refreshIfNeeded.
     */
    @Override
    @SuppressLint("CheckResult")
    public void bindViewModel(AddressBookView.AddressBookPresenterContract viewModel) {
        super.bindViewModel(viewModel);
        bindToLifecycle(viewModel.getLoadingState()).subscribe(this::setProgressVisible);
        bindToLifecycle(viewModel.getProgressState()).subscribe(this::refreshIfNeeded);
    }

    /**
     * GONE rather than INVISIBLE, so the bar takes no layout space while nothing is loading.
     */
    private void setProgressVisible(Boolean visible) {
        mProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Both the cancel text and the add-address image land here; the presenter tells them apart by
     * the view id emitted on getButtonClicks.
     */
    @OnClick({R.id.tv_left_button, R.id.img_add_address})
    void onClick(View view) {
        clickSubject.onNext(view.getId());
    }

    @Override
    public AddressBookComponent getPresenter() {
        // Builds a new factory on every call and passes this view to it.
        return new AddressBookComponentFactory(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_book);
        // Must follow setContentView, because binding looks up the views in the inflated layout;
        // the bound fields are null before this call.
        ButterKnife.bind(this);
        mTvCancel.setSelected(true);
    }

    @Override
    public void showAddresses(List<AddressBookAdapter.AddressItem> data) {
        Log.d(TAG, "showAddresses: " + data.toString());
        // The first call builds the adapter, wires the row listener and attaches the adapter to
        // the RecyclerView. Later calls only swap the data and keep the same listener.
        if (adapter == null) {
            adapter = new AddressBookAdapter(data);
            adapter.setListener(new AddressBookAdapter.AddressActionListener() {
                @Override
                public void onRemoveClicked(Address address) {
                    // The network is checked before the address rules, so an offline user sees the
                    // no-internet dialog even for an address that could not be removed anyway.
                    if (!NetworkUtils.isNetworkAvailable(AddressBookActivity.this)) {
                        showNoInternetDialog();
                        return;
                    }

                    // The combined case must come first, or a permanent default-shipping address
                    // would match the permanent-only branch. Only an address that is neither
                    // permanent nor the default shipping one reaches the confirmation dialog; the
                    // others get an information dialog and are not removed.
                    if (address.isPermanent() && address.isShippingAddress()) {
                        showRemovePermanentAndDefaultShippingAddressDialog();
                    } else if (address.isPermanent()) {
                        showRemovePermanentAddressDialog();
                    } else if (address.isShippingAddress()) {
                        showRemoveDefaultShippingAddressDialog();
                    } else {
                        showRemoveAddressDialog(address);
                    }
                }

                @Override
                public void onEditClicked(Address address) {
                    // Edits skip the network and rule checks and go straight to the presenter.
                    editSubject.onNext(address);
                }
            });
            mRvAddresses.setAdapter(adapter);
        } else {
            adapter.replaceItems(data);
        }
    }

    private void showRemoveAddressDialog(Address address) {
        Log.d(TAG, "showRemoveAddressDialog");
        // Yes confirms through onRemoveConfirmed and No does nothing; the two colour resources are
        // passed on for the dialog's styling.
        DialogUtils.showColoredDialog(
                this,
                R.string.address_book_dialog_remove_msg,
                R.string.yes,
                R.string.no,
                (dialog, which) -> onRemoveConfirmed(address, dialog, which),
                AddressBookActivity::ignoreDialogChoice,
                R.color.colorTabTextSelected,
                R.color.light_red);
    }

    private void showRemoveDefaultShippingAddressDialog() {
        Log.d(TAG, "showRemoveDefaultShippingAddressDialog");
        DialogUtils.showSimpleDialog(
                this,
                R.string.attention,
                R.string.address_book_remove_default_shipping_dialog_msg,
                R.string.ok);
    }

    private void showRemovePermanentAddressDialog() {
        Log.d(TAG, "showRemovePermanentAddressDialog");

        DialogUtils.showSimpleDialog(
                this,
                R.string.attention,
                R.string.address_book_remove_permanent_dialog_msg,
                R.string.ok);
    }

    private void showRemovePermanentAndDefaultShippingAddressDialog() {
        Log.d(TAG, "showRemovePermanentAndDefaultShippingAddressDialog");

        DialogUtils.showSimpleDialog(
                this,
                R.string.attention,
                R.string.address_book_remove_permanent_and_default_dialog_msg,
                R.string.ok);
    }

    /**
     * Used as the No handler of the removal dialog, so declining just closes it.
     */
    private static void ignoreDialogChoice(DialogInterface dialog, int which) {
        // Ignored
    }

    @Override
    public Observable<Integer> getButtonClicks() {
        return clickSubject;
    }

    @Override
    public void onAddressRemoved(Integer addressId) {
        // Ignores the call if no list has been shown yet.
        if (adapter != null) {
            adapter.removeAddressById(addressId);
        }
    }

    private void onRemoveConfirmed(Address address, DialogInterface dialogInterface, int i) {
        // Forwards just the address, which the presenter receives through getAddressRemoveClicks.
        removeSubject.onNext(address);
    }

    /**
     * There are three cases. If a refresh is needed and the device is online, a signal goes out on
     * getRefreshClicks; if it is needed and the device is offline, the no-internet dialog is
     * shown; if it is not needed, nothing happens. For example, a progress state of true with no
     * network leads only to the dialog.
     */
    private void refreshIfNeeded(Boolean needed) {
        if (needed && NetworkUtils.isNetworkAvailable(this)) {
            actionSubject.onNext(InstanceHolder.instance);
        } else if (needed) {
            showNoInternetDialog();
        }
    }
}
