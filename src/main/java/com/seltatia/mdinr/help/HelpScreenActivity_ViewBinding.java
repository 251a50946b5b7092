/*
 * Wires HelpScreenActivity to its layout. The constructor finds each required view by id, stores
 * the radio buttons and the back text view in the activity's fields, and attaches listeners. Those
 * listeners forward checked changes to onCheckedChanged and clicks to onClick. unbind undoes all
 * of this once, detaching listeners and clearing the stored references.
 */
package com.seltatia.mdinr.help;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;

import com.seltatia.lincare.mdinr.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HelpScreenActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target marks the bindings as cleared.
   */
  private HelpScreenActivity target;

  /**
   * Each view is kept after binding so unbind can remove its listener.
   */
  private View englishButtonView;

  private View spanishButtonView;

  private View cancelView;

  private View forgotIdPinView;

  private View wantToBePatientView;

  private View playTutorialView;

  private View generateLogsView;

  public HelpScreenActivity_ViewBinding(HelpScreenActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.english_button, "field 'mSelectEnglishButton' and method 'onCheckedChanged'");
    target.mSelectEnglishButton = Utils.castView(view, R.id.english_button, "field 'mSelectEnglishButton'", RadioButton.class);
    englishButtonView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // The new checked state p1 is ignored; the activity reads isChecked() itself.
        target.onCheckedChanged(Utils.castParam(p0, "onCheckedChanged", 0, "onCheckedChanged", 0, RadioButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.spanish_button, "field 'mSelectSpanishButton' and method 'onCheckedChanged'");
    target.mSelectSpanishButton = Utils.castView(view, R.id.spanish_button, "field 'mSelectSpanishButton'", RadioButton.class);
    spanishButtonView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(Utils.castParam(p0, "onCheckedChanged", 0, "onCheckedChanged", 0, RadioButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_left_button, "field 'mTvCancel' and method 'onClick'");
    target.mTvCancel = Utils.castView(view, R.id.tv_left_button, "field 'mTvCancel'", TextView.class);
    cancelView = view;
    // A DebouncingOnClickListener collapses rapid repeated clicks, so a quick double tap reaches
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These four buttons are looked up only for clicks and are not stored in activity fields.
    view = Utils.findRequiredView(source, R.id.i_forgot_my_id_pin_btn, "method 'onClick'");
    forgotIdPinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.i_want_to_be_a_patient_btn, "method 'onClick'");
    wantToBePatientView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.play_tutorial_btn, "method 'onClick'");
    playTutorialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.generate_logs_btn, "method 'onClick'");
    generateLogsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HelpScreenActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so any later call fails at the check above.
    this.target = null;

    // Clears the activity's bound fields so it does not keep stale views.
    target.mSelectEnglishButton = null;
    target.mSelectSpanishButton = null;
    target.mTvCancel = null;

    ((CompoundButton) englishButtonView).setOnCheckedChangeListener(null);
    englishButtonView = null;
    ((CompoundButton) spanishButtonView).setOnCheckedChangeListener(null);
    spanishButtonView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    forgotIdPinView.setOnClickListener(null);
    forgotIdPinView = null;
    wantToBePatientView.setOnClickListener(null);
    wantToBePatientView = null;
    playTutorialView.setOnClickListener(null);
    playTutorialView = null;
    generateLogsView.setOnClickListener(null);
    generateLogsView = null;
  }
}
