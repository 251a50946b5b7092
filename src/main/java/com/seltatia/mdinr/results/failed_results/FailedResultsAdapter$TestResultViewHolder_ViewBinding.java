/*
 * Binds the view holder's layout for ButterKnife. The constructor looks up the required
 * meter_result_test view as a TextView, and unbind clears nothing.
 */
package com.seltatia.mdinr.results.failed_results;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.seltatia.lincare.mdinr.R;

public class FailedResultsAdapter$TestResultViewHolder_ViewBinding implements Unbinder {
    public FailedResultsAdapter$TestResultViewHolder_ViewBinding(FailedResultsAdapter$TestResultViewHolder target, View source) {
        // ButterKnife throws if the id is absent or the view is not a TextView, and the quoted
        // text names the field in that error.
        TextView result = Utils.findRequiredViewAsType(source, R.id.meter_result_test, "field 'result'", TextView.class);
        throw null;
    }

    @Override
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}
