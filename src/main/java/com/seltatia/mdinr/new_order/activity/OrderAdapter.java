/*
 * Renders a ShippingSummary as a RecyclerView list with sticky section headers. Each row's style
 * picks the holder and layout in onCreateViewHolder, its type picks how onBindViewHolder fills it,
 * and its titleIndex groups rows under one header. The image row downloads a static map with
 * OkHttp on every bind and cross-fades it in on the main thread. The address row's edit button
 * reaches the RefreshListener through notifyRefresh.
 */
package com.seltatia.mdinr.new_order.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.inr.ShippingSummary;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.data.data_model.ShippingAddress;
import com.seltatia.mdinr.data.data_model.StaticMapsApiRequest;
import com.seltatia.mdinr.home.orders_tab.utils.OrderDescriptionDividerViewHolder;
import com.seltatia.mdinr.home.orders_tab.utils.OrderDescriptionViewHolder;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.net.HttpURLConnection;

class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<OrderDescriptionDividerViewHolder> {

    /**
     * Replaced by the constructor's argument, so the default summary is never used.
     */
    private ShippingSummary model = new ShippingSummary();
    /**
     * NewOrderActivity passes its onItemsChanged here.
     */
    private RefreshListener listener;
    private static final String LOG_TAG = "OrderAdapter";

    OrderAdapter(ShippingSummary model, RefreshListener listener) {
        this.model = model;
        this.listener = listener;
    }

    /**
     * Fades the old image out, swaps in newBitmap when that ends, then fades back in; waiting for
     * the end means the old bitmap is the one that fades out.
     */
    private static void crossFadeBitmap(Context context, ImageView imageView, Bitmap newBitmap) {
        final Animation out = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        final Animation in = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        out.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.setImageBitmap(newBitmap);
                in.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
                imageView.startAnimation(in);
            }
        });
        imageView.startAnimation(out);
    }

    /**
     * Passed to each address-row holder as its edit listener, so an edit click becomes
     * listener.onRefresh().
     */
    private void notifyRefresh() {
        listener.onRefresh();
    }

    @Override
    public void onBindHeaderViewHolder(OrderDescriptionDividerViewHolder newOrderHeaderViewHolder, int position) {
        // Rows sharing a header id show a single header, titled from the row at the given
        // position.
        newOrderHeaderViewHolder.mOrderDescriptionDividerText.setText(
                model.getRows().get(position).getTitle());
    }

    @Override
    public OrderDescriptionDividerViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return new OrderDescriptionDividerViewHolder(
                LayoutInflater.from(viewGroup.getContext())
                        .inflate(
                                com.seltatia.lincare.mdinr.R.layout.order_description_divider,
                                viewGroup,
                                false));
    }

    public void updateAddress(ShippingAddress address) {
        // Mutates the shared summary and rebinds every row, which also starts a new map download
        // for the image row.
        this.model.setAddress(address);
        notifyDataSetChanged();
    }

    @Override
    public long getHeaderId(int position) {
        // titleIndex is the header id, so consecutive rows with equal titleIndex fall under one
        // sticky header.
        return model.getRows().get(position).getTitleIndex();
    }

    @Override
    public int getItemCount() {
        return model.getRows().size();
    }

    @Override
    public int getItemViewType(int position) {
        // style is the view type, and the casts in onBindViewHolder tie it to type: type 0 rows
        // need style 11 to 14, type 1 style 1, and type 2 style 2, or the cast fails.
        return model.getRows().get(position).getStyle();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any other type value binds nothing.
        switch (model.getRows().get(position).getType()) {
            case 0:
                ((OrderDescriptionViewHolder) holder).descriptionText.setText(
                        ((ShippingSummary.ItemRow)model.getRows().get(position)).getText());
                break;
            case 1:
                Context context = ((OrderImageHolder)holder).map.getContext();
                // A new client and request per bind, so scrolling the image row back into view or
                // refreshing the list downloads the map again.
                new OkHttpClient()
                        .newCall(new Request.Builder()
                                .url(new StaticMapsApiRequest(model.getAddress())
                                        .getUrl("YOUR_GOOGLE_MAPS_API_KEY"))
                                .build())
                        .enqueue(new Callback() {
                            private void logMapFailure(IOException exception) {
                                // String.valueOf turns a null message into the text "null" instead
                                // of throwing.
                                Log.d(getClass().getSimpleName(), String.valueOf(exception.getMessage()));
                            }

                            private void showMapImage(Response response, Bitmap bitmap, RecyclerView.ViewHolder holder, Context context) {
                                // A non-200 status or a warning header leaves the views as they
                                // were.
                                if (response.code() != HttpURLConnection.HTTP_OK || response.headers().names().contains("x-staticmap-api-warning")) {
                                    return;
                                }

                                // A very small body means the map could not be rendered
                                long contentLength = response.body().contentLength();
                                // contentLength is -1 when the size is unknown, so that case also
                                // counts as too small; only the error text is made visible and the
                                // map view keeps its current visibility.
                                if (contentLength < 200) {
                                    ((OrderImageHolder) holder).invalidMapText.setVisibility(View.VISIBLE);
                                    return;
                                }

                                ((OrderImageHolder) holder).map.setVisibility(View.VISIBLE);
                                ((OrderImageHolder) holder).invalidMapText.setVisibility(View.GONE);
                                // Runs after the visibility changes above, so the fade plays on a
                                // visible map.
                                crossFadeBitmap(context, ((OrderImageHolder) holder).map, bitmap);
                            }

                            @Override
                            public void onResponse(Call call, Response response) {
                                // Logs the status line before any checks, including for responses
                                // that are later ignored.
                                Log.d(LOG_TAG, "get map, response: " + response.toString());
                                // OkHttp calls back on a background thread, so the body is read
                                // and the response closed here, and the views are touched only in
                                // a task posted to the main looper.
                                Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                                response.close();
                                new Handler(Looper.getMainLooper()).post(() -> showMapImage(response, bitmap, holder, context));
                            }

                            @Override
                            public void onFailure(Call call, IOException exception) {
                                // Failures are only logged; the row keeps whatever it showed
                                // before.
                                new Handler(Looper.getMainLooper()).post(() -> logMapFailure(exception));
                            }
                        });
                break;
            case 2:
                ((OrderComplexHolder) holder).address.setText(
                        ((ShippingSummary.AddressRow)model.getRows().get(position)).getText());
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType comes from getItemViewType. Types 11–14 share OrderDescriptionViewHolder
        // and differ only in layout. Unknown types return null.
        switch (viewType) {
            case 11:
                return new OrderDescriptionViewHolder(
                        LayoutInflater.from(viewGroup.getContext()).inflate(
                                com.seltatia.lincare.mdinr.R.layout.order_description_item_top, viewGroup, false));
            case 12:
                return new OrderDescriptionViewHolder(
                        LayoutInflater.from(viewGroup.getContext()).inflate(
                                com.seltatia.lincare.mdinr.R.layout.order_description_item_center, viewGroup, false));
            case 13:
                return new OrderDescriptionViewHolder(
                        LayoutInflater.from(viewGroup.getContext()).inflate(
                                com.seltatia.lincare.mdinr.R.layout.order_description_item_bottom, viewGroup, false));
            case 14:
                return new OrderDescriptionViewHolder(
                        LayoutInflater.from(viewGroup.getContext()).inflate(
                                com.seltatia.lincare.mdinr.R.layout.order_description_item, viewGroup, false));
            case 1:
                return new OrderImageHolder(
                        LayoutInflater.from(viewGroup.getContext()).inflate(
                                com.seltatia.lincare.mdinr.R.layout.order_image_item, viewGroup, false));
            case 2:
                return new OrderComplexHolder(
                        LayoutInflater.from(viewGroup.getContext()).inflate(
                                R.layout.new_order_complex_item, viewGroup, false),
                        this::notifyRefresh);
            default:
                return null;
        }
    }

    /**
     * Implemented by NewOrderActivity as onItemsChanged and called once per edit click.
     */
    interface RefreshListener {
        void onRefresh();
    }
}
