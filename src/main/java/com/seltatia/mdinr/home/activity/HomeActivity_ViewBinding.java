/*
 * Binds HomeActivity's views in ButterKnife fashion: the constructor finds and casts each required
 * view into the activity's fields and attaches a page-change listener that forwards only page
 * selection to onPageChange. unbind clears those fields and detaches the listener. A second unbind
 * throws, because the target is nulled on the first one.
 */
package com.seltatia.mdinr.home.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.utils.BlockableViewPager;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  private View pageView;

  private ViewPager.OnPageChangeListener pageChangeListener;

  public HomeActivity_ViewBinding(final HomeActivity activity, View source) {
    this.target = activity;

    View view;
    // findRequiredView throws with this description if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.view_pager, "field 'mViewPager' and method 'onPageChange'");
    activity.mViewPager = Utils.castView(view, R.id.view_pager, "field 'mViewPager'", BlockableViewPager.class);
    // The pager view and its listener are kept so that unbind can detach the same listener.
    pageView = view;
    pageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }

      @Override
      public void onPageSelected(int position) {
        // Only selection is forwarded; scroll callbacks do nothing.
        activity.onPageChange(position);
      }
    };
    ((ViewPager) view).addOnPageChangeListener(pageChangeListener);
    activity.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    activity.mHeader = Utils.findRequiredView(source, R.id.header, "field 'mHeader'");
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabLayout = null;
    target.mHeader = null;

    ((ViewPager) pageView).removeOnPageChangeListener(pageChangeListener);
    pageChangeListener = null;
    pageView = null;
  }
}
