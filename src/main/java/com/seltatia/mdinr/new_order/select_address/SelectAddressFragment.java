/*
 * Shows the user's shipping addresses in a list and turns taps into Rx streams that the presenter
 * observes. Emissions from the presenter's address list and selected address go to the adapter, so
 * they can only be handled after initViews has created `addressAdapter` in setupRecyclerView. Row
 * taps travel from AddressViewHolder through AddressAdapter's listener into
 * `addressSelectedRelay`. The back and new-address buttons emit `InstanceHolder.instance` as a
 * signal with no payload.
 */
package com.seltatia.mdinr.new_order.select_address;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.addressbook.AddressSelectView;
import app.request.BaseFragment;
import io.reactivex.subjects.PublishSubject;
import app.mvp.BasePresenter;
import io.reactivex.Observable;
import app.shipping.ShippingPresenterFactory;
import app.util.InstanceHolder;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.data.data_model.ShippingAddress;
import com.seltatia.mdinr.new_order.select_address.utils.AddressAdapter;

import java.util.List;

public class SelectAddressFragment extends BaseFragment<AddressSelectView.AddressSelectPresenter> implements AddressSelectView {
    /**
     * PublishSubject does not replay, so a tap made before the presenter subscribes is never
     * delivered.
     */
    private PublishSubject<ShippingAddress> addressSelectedRelay = PublishSubject.create();
    private PublishSubject<InstanceHolder> newAddressRelay = PublishSubject.create();
    private PublishSubject<InstanceHolder> backRelay = PublishSubject.create();


    @BindView(R.id.rcv_address)
    RecyclerView addressRecyclerView;

    private DividerItemDecoration itemDecoration;

    private AddressAdapter addressAdapter;

    @BindView(R.id.tv_left_button)
    TextView mTvCancel;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_address;
    }

    @Override
    public void bindPresenter(AddressSelectView.AddressSelectPresenter presenter) {
        super.bindPresenter(presenter);
        // Each emitted list replaces the adapter's contents, and each emitted address sets the
        // selection flags on that list.
        presenter.getAddressList().subscribe(this::showAddresses);
        presenter.getAddress().subscribe(this::updateSelectedAddress);
    }

    @Override
    public BasePresenter createPresenter() {
        return new ShippingPresenterFactory(this);
    }

    @Override
    protected void initViews() {
        // Divider between rows, none after the last one
        itemDecoration = new DividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // With four items, position 3 equals itemCount - 1, gets an empty rect and so no
                // divider gap below it.
                if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
                    outRect.setEmpty();
                    return;
                }
                super.getItemOffsets(outRect, view, parent, state);
            }
        };
        itemDecoration.setDrawable(requireContext().getDrawable(R.drawable.divider));

        setupRecyclerView();
        mTvCancel.setSelected(true);
    }

    private void setupRecyclerView() {
        // Row taps go straight into the selection relay; the fragment does not change the
        // adapter's selection itself.
        addressAdapter = new AddressAdapter(address -> onAddressSelected(address));
        addressRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        addressRecyclerView.addItemDecoration(itemDecoration);
        addressRecyclerView.setAdapter(addressAdapter);
    }

    private void onAddressSelected(ShippingAddress address) {
        addressSelectedRelay.onNext(address);
    }

    private void showAddresses(List<ShippingAddress> addressList) {
        addressAdapter.setAddresses(addressList);
    }

    private void updateSelectedAddress(ShippingAddress shippingAddress) {
        addressAdapter.markSelected(shippingAddress);
    }

    @Override
    public Observable<ShippingAddress> getSelectedAddress() {
        return addressSelectedRelay;
    }

    @Override
    public Observable<InstanceHolder> observeNewAddress() {
        return newAddressRelay;
    }

    @OnClick(R.id.tv_left_button)
    void backButtonClick() {
        // Back and new-address carry no data, so the shared `InstanceHolder.instance` is emitted
        // as a bare event.
        backRelay.onNext(InstanceHolder.instance);
    }

    @OnClick(R.id.fab_new_address)
    void createNewAddressClick() {
        newAddressRelay.onNext(InstanceHolder.instance);
    }

    @Override
    public Observable<InstanceHolder> observeBack() {
        return backRelay;
    }
}
