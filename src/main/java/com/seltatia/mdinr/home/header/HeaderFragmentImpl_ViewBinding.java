/*
 * Connects the header fragment's fields to views in its inflated layout and routes their clicks.
 * The left button calls onLogoutClick, the right button calls onRightButtonClick, and the reorder
 * status button, when the layout has it, calls onCheckReorderClick. Required views fail at bind
 * time if missing, while the status button may be absent. unbind nulls the fields and removes the
 * listeners, and it may run only once.
 */
package com.seltatia.mdinr.home.header;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.seltatia.lincare.mdinr.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HeaderFragmentImpl_ViewBinding implements Unbinder {
    private HeaderFragmentImpl target;

    /**
     * The clicked views are kept so unbind can remove their listeners after the target's fields
     * are cleared.
     */
    private View leftButtonView;

    private View rightButtonView;

    private View checkReorderView;

    public HeaderFragmentImpl_ViewBinding(final HeaderFragmentImpl target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails here if the layout has no leftButton, naming the field in the
        // message.
        view = Utils.findRequiredView(source, R.id.leftButton, "field 'mLeftButton'");
        target.mLeftButton = Utils.castView(view, R.id.leftButton, "field 'mLeftButton'", TextView.class);
        leftButtonView = view;
        // The debouncing listener filters rapid repeat taps before onLogoutClick is called.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onLogoutClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.rightButton, "field 'mRightButton'");
        target.mRightButton = Utils.castView(view, R.id.rightButton, "field 'mRightButton'", ImageView.class);
        rightButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onRightButtonClick();
            }
        });
        // The reorder status button is optional in the layout.
        view = source.findViewById(R.id.fab_check_reorder_status);
        // castView passes null through, so target.checkStatusButton is null when the layout lacks
        // the button.
        target.checkStatusButton = Utils.castView(view, R.id.fab_check_reorder_status, "field 'checkStatusButton'", ImageView.class);
        if (view != null) {
            checkReorderView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.onCheckReorderClick();
                }
            });
        }
        target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
        target.mPageName = Utils.findRequiredViewAsType(source, R.id.pageName, "field 'mPageName'", TextView.class);
    }

    @Override
    public void unbind() {
        HeaderFragmentImpl target = this.target;
        // A second unbind throws instead of clearing the bindings twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mLeftButton = null;
        target.mRightButton = null;
        target.checkStatusButton = null;
        target.logo = null;
        target.mPageName = null;

        leftButtonView.setOnClickListener(null);
        leftButtonView = null;
        rightButtonView.setOnClickListener(null);
        rightButtonView = null;
        // checkReorderView is set only when the optional button was found, so it needs a null
        // check here.
        if (checkReorderView != null) {
            checkReorderView.setOnClickListener(null);
            checkReorderView = null;
        }
    }
}
