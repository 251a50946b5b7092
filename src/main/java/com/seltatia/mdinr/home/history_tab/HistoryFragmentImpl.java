/*
 * Shows the weekly INR history as a list with sticky headers in portrait and as a line chart in
 * landscape, and setOrientation switches between them. Each WeeklyHistory from the presenter goes
 * to renderChart, which passes it to the adapter and rebuilds the chart from its results. The
 * adapter's callback pushes DateTime values into dateSelections, which observeMissedWeek hands
 * out. renderChart uses the adapter and chart setup created in onViewCreated.
 */
package com.seltatia.mdinr.home.history_tab;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import app.history.InrHistoryResult;
import app.history.WeeklyHistory;

import com.github.mikephil.charting.charts.LineChart;
import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.home.history_tab.utils.HistoryAdapter;

import app.view.DateView;

import app.base.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import history.HistoryPresenter;

import io.reactivex.subjects.PublishSubject;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import org.joda.time.DateTime;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import io.reactivex.Observable;

import com.github.mikephil.charting.utils.ViewPortHandler;

import app.mvp.BasePresenter;

public class HistoryFragmentImpl extends BaseFragment<DateView.DateViewCallbacks> implements DateView {
    @BindView(R.id.tests_list)
    RecyclerView mTestsList;

    @BindView(R.id.chart)
    LineChart mChart;

    @BindView(R.id.tv_chart_legend)
    TextView chartLegendTextView;

    /**
     * This view is optional in the layout, so the binding may leave it null.
     */
    @BindView(R.id.rotate_toast)
    View rotateToast;

    private HistoryAdapter adapter;

    /**
     * Fed only by the adapter callback set in onViewCreated.
     */
    private PublishSubject<DateTime> dateSelections = PublishSubject.create();

    /**
     * Holds the delayed rotate-hint hide and the header refresh posts, so onDestroyView can cancel them
     * together.
     */
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.home_history_layout, null);
    }

    @Override
    public BasePresenter createPresenter() {
        return new HistoryPresenter(this);
    }

    @Override
    public void onDestroyView() {
        // Removes the pending rotate-hint hide and any first refresh run not yet started before
        // the views are destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public Observable<DateTime> observeMissedWeek() {
        return dateSelections;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // dateSelections::onNext passes each DateTime the adapter reports straight to observers of
        // observeMissedWeek.
        adapter = new HistoryAdapter(dateSelections::onNext);
        mTestsList.setAdapter(adapter);
        mTestsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The decoration reads its headers from the same adapter, so the task below invalidates it
        // whenever the data changes.
        final StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(adapter);
        mTestsList.addItemDecoration(decoration);

        configureChart();

        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Each data change posts a new task, and only its first run goes through handler.
                // Later runs are posted on the RecyclerView itself and continue until a weak
                // reference clears.
                handler.post(new RecyclerRefreshTask(mTestsList, decoration));
            }
        });
    }

    /**
     * Keeps invalidating the sticky headers every 100 ms for as long as
     * both the list and the decoration are still alive.
     */
    private static final class RecyclerRefreshTask implements Runnable {
        private final WeakReference<RecyclerView> recyclerRef;
        private final WeakReference<StickyRecyclerHeadersDecoration> decorationRef;

        RecyclerRefreshTask(RecyclerView recyclerView, StickyRecyclerHeadersDecoration decoration) {
            this.recyclerRef = new WeakReference<>(recyclerView);
            this.decorationRef = new WeakReference<>(decoration);
        }

        @Override
        public void run() {
            RecyclerView recycler = recyclerRef.get();
            StickyRecyclerHeadersDecoration decoration = decorationRef.get();
            if (recycler != null && decoration != null) {
                // The task reposts itself before invalidating. The weak references let the list
                // and decoration be collected despite the queued task, and that ends the loop.
                recycler.postDelayed(this, 100);
                decoration.invalidateHeaders();
            }
        }
    }

    @OnClick
    @Optional
    public void onClick(View v) {
        // A close tap hides the hint at once; the delayed hide from showRotateHint then only sets
        // GONE again.
        rotateToast.setVisibility(View.GONE);
    }

    @Override
    public void setOrientation(Integer orientation) {
        // Landscape selects chart mode, and every other orientation shows the list.
        mTestsList.setVisibility(orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
        mChart.setVisibility(orientation == Configuration.ORIENTATION_LANDSCAPE ? View.VISIBLE : View.GONE);
        chartLegendTextView.setVisibility(orientation == Configuration.ORIENTATION_LANDSCAPE ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showRotateHint() {
        rotateToast.setVisibility(View.VISIBLE);
        // The hint hides after 5000 ms, unless onDestroyView clears the handler first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rotateToast.setVisibility(View.GONE);
            }
        }, 5000);
    }

    @Override
    @SuppressLint("CheckResult")
    public void onBindPresenter(DateViewCallbacks presenter) {
        super.onBindPresenter(presenter);
        observe(presenter.observeItems()).subscribe(this::renderChart);
    }

    private void configureChart() {
        // Colors are read through getContext(), so this must run while the fragment is attached,
        // as it does from onViewCreated.
        int chartTextColor = getContext().getResources().getColor(R.color.colorTextPrimary);

        mChart.getAxisRight().setEnabled(false);
        mChart.getDescription().setEnabled(false);
        mChart.getLegend().setEnabled(false);
        mChart.setScaleEnabled(false);


        XAxis xAxis = mChart.getXAxis();
        YAxis yAxis = mChart.getAxisLeft();
        // Only the X axis is animated, over 500 ms.
        mChart.animateX(500);

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setTextColor(chartTextColor);
        xAxis.setTextSize(12f);

        yAxis.setTextSize(12f);
        yAxis.setTextColor(chartTextColor);
        // Starting the Y axis at zero puts values and limit lines on a zero baseline instead of
        // one fitted to the data.
        yAxis.setStartAtZero(true);
    }

    private LineData buildChartData(final List<InrHistoryResult> results) {
        // Entries are added oldest first, the list holds the newest result first.
        List<Entry> values = new ArrayList<>();
        for (int i = 0; i < results.size(); i++) {
            // Example: results [newest, middle, oldest] give x=0 oldest, x=1 middle, x=2 newest.
            // getValue is parsed as a float, so a non-numeric value throws NumberFormatException.
            values.add(new Entry(i, Float.parseFloat(results.get(results.size() - 1 - i).getValue())));
        }


        LineDataSet lineDataSet = new LineDataSet(values, "INR");
        int primaryColor = getContext().getResources().getColor(R.color.colorMainButtonBackground);
        int lineLimitColor = getContext().getResources().getColor(R.color.colorHistoryBadResultText);


        lineDataSet.setColor(primaryColor);
        lineDataSet.setCircleColor(primaryColor);
        lineDataSet.setCircleColorHole(primaryColor);
        lineDataSet.setLineWidth(2.5f);
        lineDataSet.setValueTextSize(14);
        lineDataSet.setValueTextColor(primaryColor);

        // Both limits come from results.get(0), the newest result; renderChart calls this only for
        // a non-empty list.
        LimitLine lowerLimitLine = new LimitLine(results.get(0).getLowerLimit());
        LimitLine upperLimitLine = new LimitLine(results.get(0).getUpperLimit());
        lowerLimitLine.setLineColor(lineLimitColor);
        upperLimitLine.setLineColor(lineLimitColor);
        lowerLimitLine.setLineWidth(2.5f);
        upperLimitLine.setLineWidth(2.5f);

        // The limits of an earlier delivery are removed first, so only the newest two are drawn.
        mChart.getAxisLeft().removeAllLimitLines();
        mChart.getAxisLeft().addLimitLine(lowerLimitLine);
        mChart.getAxisLeft().addLimitLine(upperLimitLine);

        // The formatter captures this results list, so the labels always match the data set built
        // in the same call.
        mChart.getXAxis().setValueFormatter(((value, axis) -> formatXLabel(results, value, axis)));
        LineData lineData = new LineData(lineDataSet);
        lineData.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> formatYLabel(value, entry, dataSetIndex, viewPortHandler));

        return lineData;
    }

    /**
     * Example: x=0 over three results reads results[2]. For March 2021 it formats month_short[2]
     * and 21. A label outside the entries, as at -1 and 1 when the axis of a single result is
     * widened around it, is empty.
     */
    private String formatXLabel(List<InrHistoryResult> results, float value, AxisBase axis) {
        // The float is truncated by the int cast: for example 1.7 reads index 1, and -0.5
        // truncates to 0 and still gets a label.
        if ((int) value < 0 || (int) value >= results.size()) {
            return "";
        }
        String template = getString(R.string.chart_date_format);
        // month_short is indexed by month minus one, so January is element 0; subtracting 2000
        // leaves the two-digit year.
        return String.format(template,
                getResources().getStringArray(R.array.month_short)[results.get(results.size() - 1 - (int) value).getDate().getMonthOfYear() - 1],
                results.get(results.size() - 1 - (int) value).getDate().getYear() - 2000);
    }

    private static String formatYLabel(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // Example: 2.5f becomes "2.5" and is kept whole, while 2.75f becomes "2.75" and is cut to
        // "2.7" rather than rounded.
        String result = "" + value;
        return result.substring(0, 3);
    }

    private void renderChart(WeeklyHistory results) {
        // The adapter always receives the new data. The chart is cleared each time and refilled
        // only when there are results, so an empty week leaves it blank.
        adapter.setData(results);
        mChart.clear();
        if (results.getResults().size() > 0) {
            mChart.setData(buildChartData(results.getResults()));
            mChart.invalidate();
        }
    }
}
