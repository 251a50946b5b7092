/*
 * Wraps ViewPager so swiping between pages can be switched off at runtime; both touch hooks check
 * one flag, which is on by default.
 */
package com.seltatia.mdinr.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Allows to disable swiping between elements in a [ViewPager]
 */
public class BlockableViewPager extends ViewPager {

    private boolean swipeEnabled;

    public BlockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.swipeEnabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuit: while disabled, the super call is skipped, so the pager neither takes
        // touches from its children nor starts a drag.
        return this.swipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false reports the event as unhandled, so no drag or fling moves the page.
        return this.swipeEnabled && super.onTouchEvent(ev);
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }
}
