/*
 * Connects LoginActivity to its layout in the Butter Knife Unbinder pattern. The constructor finds
 * each view in source by resource id, stores it in a field of the activity and attaches listeners
 * that call the activity's handler methods. Views that carry listeners, and the password
 * TextWatcher, are also kept here so that unbind can detach exactly those listeners. The required
 * lookups throw when an id is missing or a view has another type, and the message names the field.
 * unbind may run only once; it nulls the activity's fields and this object's own references.
 */
package com.seltatia.mdinr.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.seltatia.lincare.mdinr.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null means the bindings are already cleared.
   */
  private LoginActivity target;

  /**
   * This field and the other View fields below keep only the views that got listeners, so unbind
   * can remove them; views bound only to activity fields are not kept here.
   */
  private View idLoginButtonView;

  private View fingerprintLoginView;

  private View helpScreenIconView;

  private View saveLoginCheckboxView;

  /**
   * Kept because removeTextChangedListener needs the same instance that was added.
   */
  private TextWatcher passwordTextWatcher;

  private View phoneLoginButtonView;

  private View loginButtonView;

  private View passwordTextView;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.loginTypeGroup = Utils.findRequiredViewAsType(source, R.id.group_login_type, "field 'loginTypeGroup'", RadioGroup.class);
    // Both radio buttons share loginTypeChanged and pass the button itself, not the checked state
    // p1. The handler therefore runs on checking and on unchecking alike, and must read the
    // button's state itself.
    view = Utils.findRequiredView(source, R.id.idLoginBtn, "field 'idLoginButton' and method 'loginTypeChanged'");
    target.idLoginButton = Utils.castView(view, R.id.idLoginBtn, "field 'idLoginButton'", RadioButton.class);
    idLoginButtonView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
              // castParam casts the sender to RadioButton; if it has another type, it throws with
              // these names in the message.
              target.loginTypeChanged(Utils.castParam(p0, "onCheckedChanged", 0, "loginTypeChanged", 0, RadioButton.class));
          }
        });
    view = Utils.findRequiredView(source, R.id.phoneLoginBtn, "field 'phoneLoginButton' and method 'loginTypeChanged'");
    target.phoneLoginButton = Utils.castView(view, R.id.phoneLoginBtn, "field 'phoneLoginButton'", RadioButton.class);
    phoneLoginButtonView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
              target.loginTypeChanged(Utils.castParam(p0, "onCheckedChanged", 0, "loginTypeChanged", 0, RadioButton.class));
          }
        });
    view = Utils.findRequiredView(source, R.id.help_screen_icon, "field 'helpScreenIcon' and method 'helpScreenIconOnClick'");
    target.helpScreenIcon = Utils.castView(view, R.id.help_screen_icon, "field 'helpScreenIcon'", ImageView.class);
    helpScreenIconView = view;
    // Butter Knife's debouncing listener drops clicks that arrive before its re-enable task,
    // posted to the main thread, has run. A fast double tap therefore calls helpScreenIconOnClick
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.helpScreenIconOnClick();
      }
    });
    target.loginText = Utils.findRequiredViewAsType(source, R.id.loginText, "field 'loginText'", EditText.class);
    target.loginTextLayout = Utils.findRequiredViewAsType(source, R.id.loginTextLayout, "field 'loginTextLayout'", TextInputLayout.class);
    target.passwordTextLayout = Utils.findRequiredViewAsType(source, R.id.passwordTextLayout, "field 'passwordTextLayout'", TextInputLayout.class);
    target.saveLoginText = Utils.findRequiredViewAsType(source, R.id.tv_save_login, "field 'saveLoginText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cb_save_login, "field 'saveLoginCheckbox' and method 'saveLoginCheckboxClick'");
    target.saveLoginCheckbox = Utils.castView(view, R.id.cb_save_login, "field 'saveLoginCheckbox'", SwitchCompat.class);
    saveLoginCheckboxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
              // Only the new checked state is passed on, unlike the radio buttons.
              target.saveLoginCheckboxClick(p1);
          }
        });
    target.credentialsContainer = Utils.findRequiredViewAsType(source, R.id.credentials_container, "field 'credentialsContainer'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.passwordText, "field 'passwordText', method 'onEdit', and method 'onPasswordTextChanged'");
    target.passwordText = Utils.castView(view, R.id.passwordText, "field 'passwordText'", EditText.class);
    passwordTextView = view;
    TextView textView = (TextView) view;
    // An editor action, such as the keyboard's done key, returns onEdit's result, which tells the
    // framework whether the action was handled.
    textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(
          TextView p0, int p1, KeyEvent p2) {
        return target.onEdit();
      }
    });
    // Only onTextChanged passes anything on. It passes the whole current text on each edit, so
    // onPasswordTextChanged sees the full password rather than the changed part.
    passwordTextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
          target.onPasswordTextChanged(p0);
      }
    };
    textView.addTextChangedListener(passwordTextWatcher);
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'loginButton' and method 'loginBtnClick'");
    target.loginButton = Utils.castView(view, R.id.tv_login, "field 'loginButton'", TextView.class);
    loginButtonView = view;
    // Debounced like the help icon, so a fast double tap on the login button calls loginBtnClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginBtnClick();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.appLogoImageView = Utils.findRequiredViewAsType(source, R.id.imr_app_logo, "field 'appLogoImageView'", ImageView.class);
    // The fingerprint icon gets the same debounced wiring.
    view = Utils.findRequiredView(source, R.id.img_fingerprint_login, "field 'imgFingerprintLogin' and method 'fingerprintLoginBtnClick'");
    target.imgFingerprintLogin = Utils.castView(view, R.id.img_fingerprint_login, "field 'imgFingerprintLogin'", ImageView.class);
    fingerprintLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fingerprintLoginBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the target field be cleared first while the activity's fields below are
    // still reached through it.
    LoginActivity target = this.target;
    // A second unbind throws here instead of touching fields that are already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the views.
    target.loginTypeGroup = null;
    target.idLoginButton = null;
    target.phoneLoginButton = null;
    target.helpScreenIcon = null;
    target.loginText = null;
    target.loginTextLayout = null;
    target.passwordTextLayout = null;
    target.saveLoginText = null;
    target.saveLoginCheckbox = null;
    target.credentialsContainer = null;
    target.passwordText = null;
    target.loginButton = null;
    target.progressBar = null;
    target.appLogoImageView = null;
    target.imgFingerprintLogin = null;

    ((CompoundButton) idLoginButtonView).setOnCheckedChangeListener(null);
    // Each kept view has its listener removed with the same setter that attached it, before the
    // reference is dropped, so the views stop calling into the activity.
    idLoginButtonView = null;
    ((CompoundButton) phoneLoginButtonView).setOnCheckedChangeListener(null);
    phoneLoginButtonView = null;
    helpScreenIconView.setOnClickListener(null);
    helpScreenIconView = null;
    ((CompoundButton) saveLoginCheckboxView).setOnCheckedChangeListener(null);
    saveLoginCheckboxView = null;
    ((TextView) passwordTextView).setOnEditorActionListener(null);
    ((TextView) passwordTextView).removeTextChangedListener(passwordTextWatcher);
    // The watcher was removed just above using this exact instance, so it can be dropped now.
    passwordTextWatcher = null;
    passwordTextView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    fingerprintLoginView.setOnClickListener(null);
    fingerprintLoginView = null;
  }
}
