/*
 * Looks up the meter result TextView in a self-test row view, throwing with the field name if it
 * is missing. This binding keeps no target, and unbind throws IllegalStateException on every call.
 */
package com.seltatia.mdinr.home.self_test_tab;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.seltatia.lincare.mdinr.R;

import butterknife.internal.Utils;

public class SelfTestResultsAdapter$TestResultViewHolder_ViewBinding implements Unbinder {

	public SelfTestResultsAdapter$TestResultViewHolder_ViewBinding(SelfTestResultsAdapter$TestResultViewHolder holder, View view) {
		TextView result = Utils.findRequiredViewAsType(view, R.id.meter_result_test_new, "field 'result'", TextView.class);
		throw null;
	}


	@Override
	public void unbind() {
		throw new IllegalStateException ("Bindings already cleared.");
	}
}
