/*
 * Wires the insurance screen's layout to an InsuranceActivity. The constructor looks up each
 * required view in the given root, stores typed references in the activity's fields, and attaches
 * click listeners or text watchers that forward events to the activity's handler methods. Each
 * view that gets a listener is also kept in a private field here, with its watcher where there is
 * one, so that unbind can detach exactly those listeners. The constructor runs once before unbind.
 * unbind may run only once, and a second call throws.
 */
package com.seltatia.mdinr.insurance;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltatia.lincare.mdinr.R;

public class InsuranceActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled and whose handlers receive events. unbind sets it to null,
   * which is how a repeated unbind is detected.
   */
  private InsuranceActivity target;

  /**
   * Edit-text views are paired with TextWatcher fields so that unbind can pass the same watcher
   * instance to removeTextChangedListener, which removes a listener by identity.
   */
  private View companyView;

  private TextWatcher companyTextWatcher;

  private View memberNameView;

  private TextWatcher memberNameTextWatcher;

  private View memberIdView;

  private TextWatcher memberIdTextWatcher;

  /**
   * Views that only get click listeners are kept so that unbind can clear them with
   * setOnClickListener(null).
   */
  private View startDateView;

  private View companySecondaryView;

  private View memberNameSecondaryView;

  private TextWatcher companySecondaryTextWatcher;

  private View memberIdSecondaryView;

  private TextWatcher memberNameSecondaryTextWatcher;

  private View startDateSecondaryView;

  private TextWatcher memberIdSecondaryTextWatcher;

  private View addPhotoLayoutView;

  private View photoView;

  private View leftButtonView;

  private View clearButtonView;

  private View startDateLayoutView;

  private View startDateLayoutSecondaryView;

  /**
   * The right button has no matching activity field, so this reference is the only one held for
   * it.
   */
  private View rightButtonView;

  /**
   * Searches the source view tree rather than the activity itself, so any root containing these
   * ids can be bound. Utils.findRequiredView fails with the given description when an id is
   * missing, so binding stops at the first absent view.
   */
  public InsuranceActivity_ViewBinding(final InsuranceActivity target, View source) {
    this.target = target;

    // Scratch locals that are reused: each block below reassigns view, and textWatcher where
    // needed, before using them.
    View view;
    TextWatcher textWatcher;
    target.tooltipTextView = Utils.findRequiredViewAsType(source, R.id.tooltip, "field 'tooltipTextView'", TextView.class);
    // The left button fills mTvCancel and also reports clicks to onClick(View). onClick receives
    // the clicked view, so the activity can tell the buttons apart by id.
    view = Utils.findRequiredView(source, R.id.tv_left_button, "field 'mTvCancel' and method 'onClick'");
    target.mTvCancel = Utils.castView(view, R.id.tv_left_button, "field 'mTvCancel'", TextView.class);
    leftButtonView = view;
    // DebouncingOnClickListener suppresses a rapid second click, so a double tap does not run the
    // handler twice before the first click has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_company, "field 'companyEditText' and method 'onCompanyChanged'");
    target.companyEditText = Utils.castView(view, R.id.edit_company, "field 'companyEditText'", EditText.class);
    companyView = view;
    // Only onTextChanged forwards anything, and it passes the whole current text s rather than the
    // changed range, so the activity sees the complete field after every edit. The before and
    // after callbacks stay empty.
    companyTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onCompanyChanged(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    // view is typed as View, hence the cast to TextView when adding the watcher. The same instance
    // stays in companyTextWatcher for removal in unbind.
    textWatcher = companyTextWatcher;
    ((TextView) view).addTextChangedListener(textWatcher);
    // Same pattern as the company field: the full text goes to onMemberNameChanged on every
    // change.
    view = Utils.findRequiredView(source, R.id.edit_member_name, "field 'memberNameEditText' and method 'onMemberNameChanged'");
    target.memberNameEditText = Utils.castView(view, R.id.edit_member_name, "field 'memberNameEditText'", EditText.class);
    memberNameView = view;
    memberNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onMemberNameChanged(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    textWatcher = memberNameTextWatcher;
    ((TextView) view).addTextChangedListener(textWatcher);
    // Same pattern again, forwarding the member id text to onMemberIdChanged.
    view = Utils.findRequiredView(source, R.id.edit_member_id, "field 'memberIdEditText' and method 'onMemberIdChanged'");
    target.memberIdEditText = Utils.castView(view, R.id.edit_member_id, "field 'memberIdEditText'", EditText.class);
    memberIdView = view;
    memberIdTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onMemberIdChanged(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    textWatcher = memberIdTextWatcher;
    ((TextView) view).addTextChangedListener(textWatcher);
    // The start date is an EditText but is handled by click, not by text. startDateClick() takes
    // no argument, and the surrounding edit_start_date_layout calls the same method, so a tap on
    // either opens the same handler.
    view = Utils.findRequiredView(source, R.id.edit_start_date, "field 'startDateTextView' and method 'startDateClick'");
    target.startDateTextView = Utils.castView(view, R.id.edit_start_date, "field 'startDateTextView'", EditText.class);
    startDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startDateClick();
      }
    });
    // The photo image and the add_photo_layout container both report to onClick(View). The
    // activity receives each one's own view, so it can treat them alike or separately by id.
    view = Utils.findRequiredView(source, R.id.photo, "field 'photoImageView' and method 'onClick'");
    target.photoImageView = Utils.castView(view, R.id.photo, "field 'photoImageView'", ImageView.class);
    photoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // addPhoto and addPhotoLabel are only looked up. They get no listener, so unbind only clears
    // their fields.
    target.addPhoto = Utils.findRequiredViewAsType(source, R.id.add_photo, "field 'addPhoto'", ImageView.class);
    target.addPhotoLabel = Utils.findRequiredViewAsType(source, R.id.add_photo_label, "field 'addPhotoLabel'", TextView.class);
    // The secondary-policy fields repeat the primary bindings with their own views, watchers and
    // handler methods. Each pair is kept separate so that unbind removes the right watcher from
    // the right view.
    view = Utils.findRequiredView(source, R.id.edit_company_secondary, "field 'companySecondaryEditText' and method 'onCompanySecondaryChanged'");
    target.companySecondaryEditText = Utils.castView(view, R.id.edit_company_secondary, "field 'companySecondaryEditText'", EditText.class);
    companySecondaryView = view;
    companySecondaryTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onCompanySecondaryChanged(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    textWatcher = companySecondaryTextWatcher;
    ((TextView) view).addTextChangedListener(textWatcher);
    view = Utils.findRequiredView(source, R.id.edit_member_name_secondary, "field 'memberNameSecondaryEditText' and method 'onMemberNameSecondaryChanged'");
    target.memberNameSecondaryEditText = Utils.castView(view, R.id.edit_member_name_secondary, "field 'memberNameSecondaryEditText'", EditText.class);
    memberNameSecondaryView = view;
    memberNameSecondaryTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onMemberNameSecondaryChanged(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    textWatcher = memberNameSecondaryTextWatcher;
    ((TextView) view).addTextChangedListener(textWatcher);
    view = Utils.findRequiredView(source, R.id.edit_member_id_secondary, "field 'memberIdSecondaryEditText' and method 'onMemberIdSecondaryChanged'");
    target.memberIdSecondaryEditText = Utils.castView(view, R.id.edit_member_id_secondary, "field 'memberIdSecondaryEditText'", EditText.class);
    memberIdSecondaryView = view;
    memberIdSecondaryTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onMemberIdSecondaryChanged(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    textWatcher = memberIdSecondaryTextWatcher;
    ((TextView) view).addTextChangedListener(textWatcher);
    // The secondary start date, like the primary one, is click-driven and shares
    // startDateSecondaryClick with edit_start_date_layout_secondary below.
    view = Utils.findRequiredView(source, R.id.edit_start_date_secondary, "field 'startDateSecondaryTextView' and method 'startDateSecondaryClick'");
    target.startDateSecondaryTextView = Utils.castView(view, R.id.edit_start_date_secondary, "field 'startDateSecondaryTextView'", EditText.class);
    startDateSecondaryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startDateSecondaryClick();
      }
    });
    // The clear button routes through the shared onClick(View) like the left and right buttons.
    view = Utils.findRequiredView(source, R.id.clear_button, "field 'clearButton' and method 'onClick'");
    target.clearButton = Utils.castView(view, R.id.clear_button, "field 'clearButton'", Button.class);
    clearButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This binding and the ones after it attach a method only, with no activity field. Their views
    // are held solely here so that their listeners can be cleared.
    view = Utils.findRequiredView(source, R.id.tv_right_button, "method 'onClick'");
    rightButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_photo_layout, "method 'onClick'");
    addPhotoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The date layout container forwards to the same startDateClick as the date field, so a tap
    // anywhere in that row behaves the same.
    view = Utils.findRequiredView(source, R.id.edit_start_date_layout, "method 'startDateClick'");
    startDateLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startDateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_start_date_layout_secondary, "method 'startDateSecondaryClick'");
    startDateLayoutSecondaryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startDateSecondaryClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Copies target into a local, checks it, and nulls the field before any other work. A repeated
    // call therefore throws IllegalStateException instead of touching views whose references were
    // already cleared.
    InsuranceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to layout views. Each field cleared here was assigned in the
    // constructor.
    target.tooltipTextView = null;
    target.mTvCancel = null;
    target.companyEditText = null;
    target.memberNameEditText = null;
    target.memberIdEditText = null;
    target.startDateTextView = null;
    target.photoImageView = null;
    target.addPhoto = null;
    target.addPhotoLabel = null;
    target.companySecondaryEditText = null;
    target.memberNameSecondaryEditText = null;
    target.memberIdSecondaryEditText = null;
    target.startDateSecondaryTextView = null;
    target.clearButton = null;

    // Detaches every listener attached by the constructor and then drops the held View and
    // watcher. The casts to TextView match those used when the watchers were added.
    leftButtonView.setOnClickListener(null);
    leftButtonView = null;
    ((TextView) companyView).removeTextChangedListener(companyTextWatcher);
    companyTextWatcher = null;
    companyView = null;
    ((TextView) memberNameView).removeTextChangedListener(memberNameTextWatcher);
    memberNameTextWatcher = null;
    memberNameView = null;
    ((TextView) memberIdView).removeTextChangedListener(memberIdTextWatcher);
    memberIdTextWatcher = null;
    memberIdView = null;
    startDateView.setOnClickListener(null);
    startDateView = null;
    photoView.setOnClickListener(null);
    photoView = null;
    ((TextView) companySecondaryView).removeTextChangedListener(companySecondaryTextWatcher);
    companySecondaryTextWatcher = null;
    companySecondaryView = null;
    ((TextView) memberNameSecondaryView).removeTextChangedListener(memberNameSecondaryTextWatcher);
    memberNameSecondaryTextWatcher = null;
    memberNameSecondaryView = null;
    ((TextView) memberIdSecondaryView).removeTextChangedListener(memberIdSecondaryTextWatcher);
    memberIdSecondaryTextWatcher = null;
    memberIdSecondaryView = null;
    startDateSecondaryView.setOnClickListener(null);
    startDateSecondaryView = null;
    clearButtonView.setOnClickListener(null);
    clearButtonView = null;
    rightButtonView.setOnClickListener(null);
    rightButtonView = null;
    addPhotoLayoutView.setOnClickListener(null);
    addPhotoLayoutView = null;
    startDateLayoutView.setOnClickListener(null);
    startDateLayoutView = null;
    startDateLayoutSecondaryView.setOnClickListener(null);
    startDateLayoutSecondaryView = null;
  }
}
