package com.seltatia.mdinr.help;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;

import com.seltatia.lincare.mdinr.R;

import h1.b_2;
import h1.c_2;

/**
 * Wires layout views to HelpScreenActivity fields and listeners. Each view is kept so that unbind
 * can detach its listener.
 */
public class HelpScreenActivity_ViewBinding implements Unbinder {
  private HelpScreenActivity target;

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
    view = c_2.c(source, R.id.english_button, "field 'mSelectEnglishButton' and method 'onCheckedChanged'");
    target.mSelectEnglishButton = c_2.b(view, R.id.english_button, "field 'mSelectEnglishButton'", RadioButton.class);
    englishButtonView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Both radio buttons call the same onCheckedChanged, which tells them apart by id. The
        // checked flag is dropped and read back from the button.
        target.onCheckedChanged(c_2.a(p0, "onCheckedChanged", 0, "onCheckedChanged", 0, RadioButton.class));
      }
    });
    view = c_2.c(source, R.id.spanish_button, "field 'mSelectSpanishButton' and method 'onCheckedChanged'");
    target.mSelectSpanishButton = c_2.b(view, R.id.spanish_button, "field 'mSelectSpanishButton'", RadioButton.class);
    spanishButtonView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(c_2.a(p0, "onCheckedChanged", 0, "onCheckedChanged", 0, RadioButton.class));
      }
    });
    // The cancel view and the three buttons below all route to onClick, which forwards the view
    // id.
    view = c_2.c(source, R.id.tv_left_button, "field 'mTvCancel' and method 'onClick'");
    target.mTvCancel = c_2.b(view, R.id.tv_left_button, "field 'mTvCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View p0) {
        target.onClick(p0);
      }
    });
    // This button and the next three have no activity field; only their click listeners are set.
    view = c_2.c(source, R.id.i_forgot_my_id_pin_btn, "method 'onClick'");
    forgotIdPinView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View p0) {
        target.onClick(p0);
      }
    });
    view = c_2.c(source, R.id.i_want_to_be_a_patient_btn, "method 'onClick'");
    wantToBePatientView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View p0) {
        target.onClick(p0);
      }
    });
    view = c_2.c(source, R.id.play_tutorial_btn, "method 'onClick'");
    playTutorialView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View p0) {
        target.onClick(p0);
      }
    });
    view = c_2.c(source, R.id.generate_logs_btn, "method 'onClick'");
    generateLogsView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HelpScreenActivity target = this.target;
    // unbind may run only once. A second call throws, because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The views are cast back to CompoundButton because the checked-change setter is declared
    // there.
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
