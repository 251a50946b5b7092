/*
 * Connects SettingsActivity's fields to views of its layout and routes their events to the
 * activity. Taps on ten views go through debouncing listeners to the one onClick(View), the days
 * spinner goes to onSpinnerItemSelected, four switches go to their own methods, and both language
 * radio buttons go to onCheckedChanged. Every view that gets a listener is also kept in a field
 * here, so that unbind can detach it after nulling the activity's fields. Each lookup throws,
 * naming the field or method from its description string, when the id is missing from the layout
 * or the view has another type.
 */
package com.seltatia.mdinr.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.views.SilentSpinner;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  /**
   * Each of these fields holds a view that received a listener in the constructor, so that unbind
   * can remove it. Views bound only as activity fields, such as the groups and the progress bar,
   * have no counterpart here.
   */
  private View tvLeftButtonView;

  private View selectTimeView;

  private View daysSpinnerView;

  private View cameraAutoScanSwitchView;

  private View reminderSwitchView;

  private View fingerprintSwitchView;

  private View bluetoothSwitchView;

  private View englishButtonView;

  private View spanishButtonView;

  private View selectMeterView;

  private View pairMeterView;

  private View cancelMeterView;

  private View cancelPairView;

  private View cancelContactView;

  private View notifyPickContactView;

  private View saveLogcatButtonView;

  private View sendLogcatButtonView;

  /**
   * source is the root searched for every id. target's fields are written directly, so the
   * activity must already exist.
   */
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    // Reused for every lookup that gets a listener. Each anonymous listener captures target rather
    // than this variable, so reassigning it later does not change where earlier listeners send
    // events.
    View view;
    target.generalTitle = Utils.findRequiredViewAsType(source, R.id.general_title, "field 'generalTitle'", TextView.class);
    // generalContainer and dividerGeneral are taken as plain View, so no type check is made on
    // them.
    target.generalContainer = Utils.findRequiredView(source, R.id.general_container, "field 'generalContainer'");
    target.dividerGeneral = Utils.findRequiredView(source, R.id.divider_6, "field 'dividerGeneral'");
    view = Utils.findRequiredView(source, R.id.tv_left_button, "field 'tvLeftButton' and method 'onClick'");
    target.tvLeftButton = Utils.castView(view, R.id.tv_left_button, "field 'tvLeftButton'", TextView.class);
    tvLeftButtonView = view;
    // The listener passes the clicked view itself, so the shared onClick receives which of the ten
    // click targets fired.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_time, "field 'selectTimeTextView' and method 'onClick'");
    target.selectTimeTextView = Utils.castView(view, R.id.select_time, "field 'selectTimeTextView'", TextView.class);
    selectTimeView = view;
    // ButterKnife's debouncing listener ignores further clicks until the re-enable it posts after
    // each handled click has run, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // everyTextView is a lookup only, with no listener.
    target.everyTextView = Utils.findRequiredViewAsType(source, R.id.tv_every, "field 'everyTextView'", TextView.class);
    // A selection forwards the parent, passed through Utils.castParam with AppCompatSpinner.class, along with the
    // position. onNothingSelected is left empty, so a cleared selection notifies nothing.
    view = Utils.findRequiredView(source, R.id.sp_days, "field 'mDaysSpinner' and method 'onSpinnerItemSelected'");
    // The field is cast to SilentSpinner while the selection callback casts the same view to
    // AppCompatSpinner. The sp_days view therefore has to pass both casts, or a selection throws.
    target.mDaysSpinner = Utils.castView(view, R.id.sp_days, "field 'mDaysSpinner'", SilentSpinner.class);
    daysSpinnerView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        // position is the adapter index of the chosen item; the item view and id arguments are not
        // forwarded.
        target.onSpinnerItemSelected(Utils.castParam(parent, "onItemSelected", 0, "onSpinnerItemSelected", 0, AppCompatSpinner.class), position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    // groupBleAuto is only looked up; nothing here listens to it.
    target.groupBleAuto = Utils.findRequiredViewAsType(source, R.id.group_ble_auto, "field 'groupBleAuto'", Group.class);
    view = Utils.findRequiredView(source, R.id.sw_camera_auto_scan, "field 'cameraAutoScanSwitch' and method 'cameraAutoScanSwitch'");
    target.cameraAutoScanSwitch = Utils.castView(view, R.id.sw_camera_auto_scan, "field 'cameraAutoScanSwitch'", SwitchCompat.class);
    cameraAutoScanSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only isChecked reaches cameraAutoScanSwitch. Checked-change listeners also fire when the
        // state is set in code, not just on user taps, and none of the switch listeners are
        // debounced.
        target.cameraAutoScanSwitch(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.sw_reminder, "field 'reminderSwitch' and method 'reminderSwitch'");
    target.reminderSwitch = Utils.castView(view, R.id.sw_reminder, "field 'reminderSwitch'", SwitchCompat.class);
    reminderSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.reminderSwitch(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.sw_fingerprint, "field 'fingerprintSwitch' and method 'fingerprintSwitch'");
    target.fingerprintSwitch = Utils.castView(view, R.id.sw_fingerprint, "field 'fingerprintSwitch'", SwitchCompat.class);
    fingerprintSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.fingerprintSwitch(isChecked);
      }
    });
    // bluetoothSwitch, like the other three switch handlers, has the same name as its field. Java
    // keeps fields and methods in separate namespaces, so both coexist.
    view = Utils.findRequiredView(source, R.id.sw_bluetooth, "field 'bluetoothSwitch' and method 'bluetoothSwitch'");
    target.bluetoothSwitch = Utils.castView(view, R.id.sw_bluetooth, "field 'bluetoothSwitch'", SwitchCompat.class);
    bluetoothSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.bluetoothSwitch(isChecked);
      }
    });
    target.groupCameraAutoScan = Utils.findRequiredViewAsType(source, R.id.group_camera_auto_scan, "field 'groupCameraAutoScan'", Group.class);
    view = Utils.findRequiredView(source, R.id.english_button, "field 'mSelectEnglishButton' and method 'onCheckedChanged'");
    target.mSelectEnglishButton = Utils.castView(view, R.id.english_button, "field 'mSelectEnglishButton'", RadioButton.class);
    englishButtonView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both radio buttons call the same onCheckedChanged with the button but drop isChecked.
        // The handler is therefore called on unchecking as well as checking, and must read the
        // state from the button itself.
        target.onCheckedChanged(Utils.castParam(buttonView, "onCheckedChanged", 0, "onCheckedChanged", 0, RadioButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.spanish_button, "field 'mSelectSpanishButton' and method 'onCheckedChanged'");
    target.mSelectSpanishButton = Utils.castView(view, R.id.spanish_button, "field 'mSelectSpanishButton'", RadioButton.class);
    spanishButtonView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(Utils.castParam(buttonView, "onCheckedChanged", 0, "onCheckedChanged", 0, RadioButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.select_meter, "field 'mSelectMeterTextView' and method 'onClick'");
    // select_meter and bluetooth_pair_meter, like the cancel and contact views below, all go to
    // the same onClick as the left button.
    target.mSelectMeterTextView = Utils.castView(view, R.id.select_meter, "field 'mSelectMeterTextView'", TextView.class);
    selectMeterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bluetooth_pair_meter, "field 'mPairMeterTextView' and method 'onClick'");
    target.mPairMeterTextView = Utils.castView(view, R.id.bluetooth_pair_meter, "field 'mPairMeterTextView'", TextView.class);
    pairMeterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_meter, "field 'mCancelMeterView' and method 'onClick'");
    // The three cancel views are stored as plain View, so any view type works for these ids.
    target.mCancelMeterView = view;
    cancelMeterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bluetooth_cancel_pair, "field 'mCancelPairView' and method 'onClick'");
    target.mCancelPairView = view;
    cancelPairView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.notify_cancel, "field 'mCancelContactView' and method 'onClick'");
    target.mCancelContactView = view;
    cancelContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // notify_pick_contact is cast to TextView, unlike the neighbouring notify_cancel view, which
    // stays a plain View.
    view = Utils.findRequiredView(source, R.id.notify_pick_contact, "field 'mNotifyPickContact' and method 'onClick'");
    target.mNotifyPickContact = Utils.castView(view, R.id.notify_pick_contact, "field 'mNotifyPickContact'", TextView.class);
    notifyPickContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The progress bar and the fingerprint group are lookups only, with no listener and no saved
    // view.
    target.mPairProcessProgressBar = Utils.findRequiredViewAsType(source, R.id.bluetooth_pair_progress, "field 'mPairProcessProgressBar'", ProgressBar.class);
    target.groupFingerprint = Utils.findRequiredViewAsType(source, R.id.group_fingerprint, "field 'groupFingerprint'", Group.class);
    // The logcat save and send buttons are cast to Button and also share onClick.
    view = Utils.findRequiredView(source, R.id.save_logcat_button, "field 'mSaveLogcatButton' and method 'onClick'");
    target.mSaveLogcatButton = Utils.castView(view, R.id.save_logcat_button, "field 'mSaveLogcatButton'", Button.class);
    saveLogcatButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_logcat_button, "field 'mSendLogcatButton' and method 'onClick'");
    target.mSendLogcatButton = Utils.castView(view, R.id.send_logcat_button, "field 'mSendLogcatButton'", Button.class);
    sendLogcatButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // groupLogcat has no listener, so unbind only needs to null its field.
    target.groupLogcat = Utils.findRequiredViewAsType(source, R.id.group_logcat_buttons, "field 'groupLogcat'", Group.class);
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields first leaves it with no view references. The listeners are
    // detached afterwards through this object's own saved views.
    target.generalTitle = null;
    target.generalContainer = null;
    target.dividerGeneral = null;
    target.tvLeftButton = null;
    target.selectTimeTextView = null;
    target.everyTextView = null;
    target.mDaysSpinner = null;
    target.groupBleAuto = null;
    target.cameraAutoScanSwitch = null;
    target.reminderSwitch = null;
    target.fingerprintSwitch = null;
    target.bluetoothSwitch = null;
    target.groupCameraAutoScan = null;
    target.mSelectEnglishButton = null;
    target.mSelectSpanishButton = null;
    target.mSelectMeterTextView = null;
    target.mPairMeterTextView = null;
    target.mCancelMeterView = null;
    target.mCancelPairView = null;
    target.mCancelContactView = null;
    target.mNotifyPickContact = null;
    target.mPairProcessProgressBar = null;
    target.groupFingerprint = null;
    target.mSaveLogcatButton = null;
    target.mSendLogcatButton = null;
    target.groupLogcat = null;

    // Detaching matters because each anonymous listener holds target, so a listener left on a view
    // would keep the activity reachable from that view.
    tvLeftButtonView.setOnClickListener(null);
    tvLeftButtonView = null;
    selectTimeView.setOnClickListener(null);
    selectTimeView = null;
    ((AdapterView<?>) daysSpinnerView).setOnItemSelectedListener(null);
    daysSpinnerView = null;
    ((CompoundButton) cameraAutoScanSwitchView).setOnCheckedChangeListener(null);
    cameraAutoScanSwitchView = null;
    ((CompoundButton) reminderSwitchView).setOnCheckedChangeListener(null);
    reminderSwitchView = null;
    ((CompoundButton) fingerprintSwitchView).setOnCheckedChangeListener(null);
    fingerprintSwitchView = null;
    ((CompoundButton) bluetoothSwitchView).setOnCheckedChangeListener(null);
    bluetoothSwitchView = null;
    ((CompoundButton) englishButtonView).setOnCheckedChangeListener(null);
    englishButtonView = null;
    ((CompoundButton) spanishButtonView).setOnCheckedChangeListener(null);
    spanishButtonView = null;
    // Plain click views only need setOnClickListener(null), which View declares. The spinner and
    // compound buttons above had to be cast back to AdapterView and CompoundButton, where their
    // listener setters are declared.
    selectMeterView.setOnClickListener(null);
    selectMeterView = null;
    pairMeterView.setOnClickListener(null);
    pairMeterView = null;
    cancelMeterView.setOnClickListener(null);
    cancelMeterView = null;
    cancelPairView.setOnClickListener(null);
    cancelPairView = null;
    cancelContactView.setOnClickListener(null);
    cancelContactView = null;
    notifyPickContactView.setOnClickListener(null);
    notifyPickContactView = null;
    saveLogcatButtonView.setOnClickListener(null);
    saveLogcatButtonView = null;
    sendLogcatButtonView.setOnClickListener(null);
    sendLogcatButtonView = null;
  }
}
