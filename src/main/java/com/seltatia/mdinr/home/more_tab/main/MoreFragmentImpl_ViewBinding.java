/*
 * Wires a MoreFragmentImpl to its layout: it fills appLogoImageView and routes taps on six buttons
 * (pay my bill, address book, update insurance, terms, FAQ, contact us) to the fragment's onClick,
 * which emits the view id. Each button is kept in a field so unbind can remove its listener, and
 * unbind also clears the logo field. unbind may run only once.
 */
package com.seltatia.mdinr.home.more_tab.main;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltatia.lincare.mdinr.R;

public class MoreFragmentImpl_ViewBinding implements Unbinder {
  private MoreFragmentImpl target;

  private View payMyBillButton;

  private View addressBookButton;

  private View updateInsuranceButton;

  private View termsButton;

  private View faqButton;

  private View contactUsButton;

  public MoreFragmentImpl_ViewBinding(final MoreFragmentImpl target, View source) {
    this.target = target;

    View view;
    target.appLogoImageView = Utils.findRequiredViewAsType(source, R.id.img_app_logo, "field 'appLogoImageView'", ImageView.class);
    // Each button gets its own DebouncingOnClickListener. ButterKnife's debouncing drops any click
    // that arrives before the re-enable it posts to the main thread has run, and that flag is
    // shared by all debounced views, so two quick taps on different buttons yield one onClick.
    view = Utils.findRequiredView(source, R.id.btn_go_pay_my_bill, "method 'onClick'");
    payMyBillButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped button, so its id tells onClick which action was chosen.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_my_address_book, "method 'onClick'");
    addressBookButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_update_insurance, "method 'onClick'");
    updateInsuranceButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.terms_and_conditions_btn, "method 'onClick'");
    termsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.faq_btn, "method 'onClick'");
    faqButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_contact_us, "method 'onClick'");
    contactUsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MoreFragmentImpl target = this.target;
    // A second unbind throws, since target was cleared by the first.
    if (target == null) { throw new IllegalStateException("Bindings already cleared."); }
    this.target = null;

    target.appLogoImageView = null;

    // The anonymous listeners hold target, so removing them stops taps made after unbind from
    // reaching the fragment.
    payMyBillButton.setOnClickListener(null);
    payMyBillButton = null;
    addressBookButton.setOnClickListener(null);
    addressBookButton = null;
    updateInsuranceButton.setOnClickListener(null);
    updateInsuranceButton = null;
    termsButton.setOnClickListener(null);
    termsButton = null;
    faqButton.setOnClickListener(null);
    faqButton = null;
    contactUsButton.setOnClickListener(null);
    contactUsButton = null;
  }
}
