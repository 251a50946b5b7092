/*
 * Assigns ComplexItemViewHolder's three views by id from the row view and clears them again on
 * unbind. A lookup that finds no view, or a view of the wrong type, throws with the field name in
 * its message.
 */
package com.seltatia.mdinr.home.orders_tab.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.seltatia.lincare.mdinr.R;

import butterknife.internal.Utils;

public class ComplexItemViewHolder_ViewBinding implements Unbinder {
  private ComplexItemViewHolder target;

  public ComplexItemViewHolder_ViewBinding(ComplexItemViewHolder target, View source) {
    this.target = target;

    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.description_text, "field 'descriptionText'", TextView.class);
    target.copyImage = Utils.findRequiredViewAsType(source, R.id.copy_image, "field 'copyImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    ComplexItemViewHolder target = this.target;
    // Because target is nulled on the first call, a second unbind throws here instead of passing
    // unnoticed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.description = null;
    target.descriptionText = null;
    target.copyImage = null;
  }
}
