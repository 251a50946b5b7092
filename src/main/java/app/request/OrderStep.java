/*
 * Describes each order step by its title string, two integer settings, positive and negative
 * button labels, and a step count.
 */
package app.request;

import com.seltatia.lincare.mdinr.R;

public enum OrderStep {
  NEW_ORDER(R.string.new_order_title, 0, 0, R.string.confirm, R.string.back),
  SELECT_ADDRESS(R.string.select_address, 4, 0, R.string.empty, R.string.back),

  SHIPPING_ADDRESS(R.string.shipping_address, 0,0, R.string.ok_caps, R.string.cancel);

  private final int titleRes;
  private final int layoutFlags;
  private final int visibility;
  private final int positiveButtonRes;
  private final int negativeButtonRes;
  private final int stepCount;

  /**
   * Stores every value unchanged; nothing here checks the resource ids.
   */
  OrderStep(int titleRes, int layoutFlags, int visibility, int positiveButtonRes, int negativeButtonRes, int stepCount) {

    this.titleRes = titleRes;
    this.layoutFlags = layoutFlags;
    this.visibility = visibility;
    this.positiveButtonRes = positiveButtonRes;
    this.negativeButtonRes = negativeButtonRes;
    this.stepCount = stepCount;
  }

  OrderStep(int titleRes,
            int layoutFlags,
            int visibility,
            int okButtonRes,
            int cancelButtonRes) {
    // All three constants use this five-argument form, so each has a stepCount of 1.
    this(titleRes, layoutFlags, visibility, okButtonRes, cancelButtonRes, 1);
  }
}
