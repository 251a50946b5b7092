/*
 * Wires TestResultsActivity's layout to its fields and handlers, in the form ButterKnife's runtime
 * expects. The constructor looks up each required view by id, casts it into the activity's
 * package-private fields, and attaches listeners that call the activity's annotated methods. It
 * keeps each view that has a listener so that unbind can later detach that listener and drop every
 * reference. unbind works only once; a second call throws.
 */
package com.seltatia.mdinr.results;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import com.seltatia.lincare.mdinr.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TestResultsActivity_ViewBinding implements Unbinder
{
    private TestResultsActivity activity;

    private View autoScanSwitchView;
    private View dateFieldView;
    private View timeFieldView;
    private View inrFieldView;
    private View submitButtonView;
    private View leftButtonView;
    private View dateLayoutView;
    private View timeLayoutView;


    public TestResultsActivity_ViewBinding(TestResultsActivity target, View source)
    {
        this.activity = target;

        // ButterKnife's findRequiredView throws if the id is missing from the layout. The
        // description string names the field and method in that error.
        View view = Utils.findRequiredView(source, R.id.sw_auto_scan, "field 'autoScanSwitch' and method 'autoScanChanged'");
        target.autoScanSwitch = Utils.castView(view, R.id.sw_auto_scan, "field 'autoScanSwitch'", SwitchCompat.class);
        // Kept only so unbind can remove the check listener.
        this.autoScanSwitchView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton p0, boolean p1)
            {
                // Forwards the new checked state. It also fires for programmatic setChecked calls
                // that change the state.
                target.autoScanChanged(p1);
            }
        });


        target.inrResultImageView = Utils.findRequiredViewAsType(source, R.id.img_result, "field 'inrResultImageView'", ImageView.class);


        view = Utils.findRequiredView(source, R.id.et_msg_date, "field 'dateTextView' and method 'dateClick'");
        target.dateTextView = Utils.castView(view, R.id.et_msg_date, "field 'dateTextView'", EditText.class);
        dateFieldView = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap does not open two
        // pickers.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View p0)
            {
                target.dateClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.et_msg_time, "field 'timeTextView' and method 'timeClick'");
        target.timeTextView = Utils.castView(view, R.id.et_msg_time, "field 'timeTextView'", EditText.class);
        timeFieldView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View p0)
            {
                target.timeClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.edt_inr, "field 'inrResultEditText' and method 'doneClick'");
        target.inrResultEditText = Utils.castView(view, R.id.edt_inr, "field 'inrResultEditText'", EditText.class);
        inrFieldView = view;
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            public boolean onEditorAction(TextView p0, int p1, KeyEvent p2)
            {
                // Returns the activity's result, which decides whether the editor action counts as
                // consumed.
                return target.doneClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_submit, "field 'submitResultButton' and method 'submitClick'");
        target.submitResultButton = Utils.castView(view, R.id.btn_submit, "field 'submitResultButton'", Button.class);
        submitButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View p0)
            {
                target.submitClick();
            }
        });


        target.screenTitle = Utils.findRequiredViewAsType(source, R.id.tv_screen_title, "field 'screenTitle'", TextView.class);

        target.autoScanText = Utils.findRequiredViewAsType(source, R.id.tv_auto_scan_text, "field 'autoScanText'", TextView.class);


        // The left button has no field; only its click listener is bound.
        view = Utils.findRequiredView(source, R.id.left_button, "method 'leftBtnClick'");
        leftButtonView = view;

        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View p0)
            {
                target.leftBtnClick();
            }
        });

        // The date layout and the date field both call dateClick, so a tap on either opens the
        // picker. The time layout below does the same for timeClick.
        view = Utils.findRequiredView(source, R.id.et_msg_date_layout, "method 'dateClick'");
        dateLayoutView = view;

        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View p0)
            {
                target.dateClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.et_msg_time_layout, "method 'timeClick'");
        timeLayoutView = view;

        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View p0)
            {
                target.timeClick();
            }
        });

    }

    @Override
    public void unbind()
    {
        TestResultsActivity target = this.activity;
        // A cleared activity reference marks an earlier unbind, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.activity = null;
        // The activity's view fields are nulled first, then each stored view has its listener
        // removed before its reference is dropped.
        target.autoScanSwitch = null;

        target.inrResultImageView = null;
        target.dateTextView = null;
        target.timeTextView = null;
        target.inrResultEditText = null;
        target.submitResultButton = null;
        target.screenTitle = null;
        target.autoScanText = null;

        ((CompoundButton) this.autoScanSwitchView).setOnCheckedChangeListener(null);
        this.autoScanSwitchView = null;
        this.dateFieldView.setOnClickListener(null);
        this.dateFieldView = null;
        this.timeFieldView.setOnClickListener(null);
        this.timeFieldView = null;
        ((TextView) this.inrFieldView).setOnEditorActionListener(null);
        this.inrFieldView = null;
        this.submitButtonView.setOnClickListener(null);
        this.submitButtonView = null;
        this.leftButtonView.setOnClickListener(null);
        this.leftButtonView = null;
        this.dateLayoutView.setOnClickListener(null);
        this.dateLayoutView = null;
        this.timeLayoutView.setOnClickListener(null);
        this.timeLayoutView = null;
    }
}
