/*
 * Binds the history fragment's list, chart and legend as required views, while rotate_toast and
 * the close button may be missing from the layout. A tap on close calls target.onClick with the
 * clicked view. unbind clears the fields and the close listener and throws if called a second
 * time.
 */
package com.seltatia.mdinr.home.history_tab;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.github.mikephil.charting.charts.LineChart;
import com.seltatia.lincare.mdinr.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HistoryFragmentImpl_ViewBinding implements Unbinder {
    private HistoryFragmentImpl target;

    /**
     * Set only when the layout has a close button, so unbind can detach its listener.
     */
    private View closeView;

    public HistoryFragmentImpl_ViewBinding(final HistoryFragmentImpl target, View source) {
        this.target = target;

        // Each required lookup fails here if its id is missing, with the field name in the
        // message.
        target.mTestsList = Utils.findRequiredViewAsType(source, R.id.tests_list, "field 'mTestsList'", RecyclerView.class);
        target.mChart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'mChart'", LineChart.class);
        target.chartLegendTextView = Utils.findRequiredViewAsType(source, R.id.tv_chart_legend, "field 'chartLegendTextView'", TextView.class);
        // A plain lookup, so rotateToast stays null when the layout has no rotate_toast.
        target.rotateToast = source.findViewById(R.id.rotate_toast);
        View view = source.findViewById(R.id.close);
        if (view != null) {
            closeView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.onClick(clickedView);
                }
            });
        }
    }

    @Override
    public void unbind() {
        HistoryFragmentImpl target = this.target;
        // A second unbind throws instead of clearing the bindings twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTestsList = null;
        target.mChart = null;
        target.chartLegendTextView = null;
        target.rotateToast = null;

        // The null check covers layouts without a close button.
        if (closeView != null) {
            closeView.setOnClickListener(null);
            closeView = null;
        }
    }
}
