/*
 * Lists every MeterModel value in a RecyclerView and turns row taps and left-button taps into
 * events on two PublishSubjects. The presenter built by SelectMeterFactory subscribes to these in
 * attachView. A row tap goes through onMeterSelected, which may show a toast before emitting the
 * meter; the presenter then saves the meter and closes the screen. The optional toasts are
 * switched on by the SHOW_TOAST_KEY extra that createArguments packs.
 */
package com.seltatia.mdinr.select_meter;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.ui.base.BaseLanguageActivity;
import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.select_meter.meter_list.MeterListAdapter;
import app.inr.MeterModel;
import factory.MvpFactory;
import io.reactivex.subjects.PublishSubject;
import app.navigation.Screen;
import io.reactivex.Observable;
import app.util.InstanceHolder;
import androidx.appcompat.content.res.AppCompatResources;

public class SelectMeterActivity extends BaseLanguageActivity<SelectMeterView.SelectMeterViewPresenter> implements SelectMeterView {

    private static final String SHOW_TOAST_KEY = "SHOW_TOAST_KEY";

    @BindView(R.id.meter_list)
    RecyclerView mMeterList;
    @BindView(R.id.tv_left_button)
    TextView mLeftButton;

    private DividerItemDecoration dividerDecoration;


    /**
     * Stays false unless the launching intent carries SHOW_TOAST_KEY. It enables both the opening
     * hint toast in onCreate and the per-meter toast in onMeterSelected.
     */
    private boolean showToast = false;

    /**
     * PublishSubjects do not replay, so a tap emitted before the presenter subscribes is lost.
     */
    PublishSubject<MeterModel> meterSubject = PublishSubject.create();
    PublishSubject<InstanceHolder> leftButtonSubject = PublishSubject.create();

    /**
     * onCreate reads the flag from the intent extras, so this bundle has to be added to the
     * launching intent as extras to take effect.
     */
    public static Bundle createArguments(boolean showToast) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(SHOW_TOAST_KEY, showToast);
        return bundle;
    }

    @Override
    protected Screen getTracker() {
        return Screen.SELECT_METER;
    }

    private void onMeterSelected(MeterModel meter) {
        // Only non-legacy meters trigger the long toast, and only when the screen was opened with
        // showToast; the meter is emitted in every case.
        if (showToast && !meter.isLegacy) {
            Toast.makeText(this, R.string.settings_meter_bluetooth_not_supported, Toast.LENGTH_LONG).show();
        }
        meterSubject.onNext(meter);
    }

    @Override
    public MvpFactory createComponent() {
        return new SelectMeterFactory(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_metter_layout);
        // Binding has to follow setContentView, because the views it looks up come from that
        // layout.
        ButterKnife.bind(this);
        if (getIntent() != null && getIntent().hasExtra(SHOW_TOAST_KEY)) {
            showToast = getIntent().getBooleanExtra(SHOW_TOAST_KEY, false);
        }
        mMeterList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the whole MeterModel.values() array, so rows appear in enum declaration
        // order.
        mMeterList.setAdapter(new MeterListAdapter(MeterModel.values(), this::onMeterSelected));
        dividerDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The view whose position equals state.getItemCount() minus one gets empty offsets,
                // so that row gets no divider spacing. All other rows keep the default divider
                // offsets.
                int position = parent.getChildAdapterPosition(view);
                if (position == state.getItemCount() - 1) {
                    outRect.setEmpty();
                } else {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            }
        };
        dividerDecoration.setDrawable(AppCompatResources.getDrawable(this, R.drawable.divider));
        mMeterList.addItemDecoration(dividerDecoration);
        if (showToast) {
            Toast.makeText(this, R.string.settings_first_select_meter, Toast.LENGTH_SHORT).show();
        }
        mLeftButton.setSelected(true);
    }

    @Override
    public Observable<MeterModel> meterSelections() {
        return meterSubject;
    }

    @Override
    public Observable<InstanceHolder> leftButtonClicks() {
        return leftButtonSubject;
    }

    /**
     * No id is given here; the binding class attaches this method, through a debouncing listener,
     * to the tv_left_button view.
     */
    @OnClick
    void onLeftButtonClick() {
        leftButtonSubject.onNext(InstanceHolder.instance);
    }
}
