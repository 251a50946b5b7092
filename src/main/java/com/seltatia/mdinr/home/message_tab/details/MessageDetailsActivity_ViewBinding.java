/*
 * Wires MessageDetailsActivity's bound fields and click handlers to the views in its layout, and
 * undoes that wiring in unbind. The constructor finds each view by id in the source hierarchy and
 * stores it on the activity. It also attaches click listeners for agree, decline and back. unbind
 * clears the fields and the listeners and can run only once.
 */
package com.seltatia.mdinr.home.message_tab.details;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltatia.lincare.mdinr.R;

public class MessageDetailsActivity_ViewBinding implements Unbinder {
    private MessageDetailsActivity target;

    private View agreeButtonView;
    private View declineButtonView;
    private View backButtonView;

    public MessageDetailsActivity_ViewBinding(final MessageDetailsActivity target, View source) {
        this.target = target;

        // Reused for each view that gets a listener, so each such view is also copied into its own
        // field for unbind.
        View view;
        // Required lookups throw if the id is absent or the view has another type, naming the
        // field in the message.
        target.mTvMsgSubject = Utils.findRequiredViewAsType(source, R.id.tv_msg_subject, "field 'mTvMsgSubject'", TextView.class);
        target.mTvMsgDateTime = Utils.findRequiredViewAsType(source, R.id.tv_msg_date_time, "field 'mTvMsgDateTime'", TextView.class);
        target.mMsgSeparator = Utils.findRequiredView(source, R.id.view_msg_details_separator, "field 'mMsgSeparator'");
        target.mTvMsgText = Utils.findRequiredViewAsType(source, R.id.tv_msg_text, "field 'mTvMsgText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_agree, "field 'mBtnAccept' and method 'onClick'");
        target.mBtnAccept = Utils.castView(view, R.id.btn_agree, "field 'mBtnAccept'", Button.class);
        agreeButtonView = view;
        // The debounced listener drops a click that comes before the main thread has handled the
        // previous one, so a double tap yields one event.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Agree and decline share this handler, which tells them apart by view id.
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_decline, "field 'mBtnDecline' and method 'onClick'");
        target.mBtnDecline = Utils.castView(view, R.id.btn_decline, "field 'mBtnDecline'", Button.class);
        declineButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_msg_details, "field 'mProgressBar'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.tv_back_button, "field 'mTvCancel' and method 'onBackButtonClick'");
        target.mTvCancel = Utils.castView(view, R.id.tv_back_button, "field 'mTvCancel'", TextView.class);
        backButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackButtonClick();
            }
        });
    }

    @Override
    public void unbind() {
        MessageDetailsActivity target = this.target;
        // A second unbind throws rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvMsgSubject = null;
        target.mTvMsgDateTime = null;
        target.mMsgSeparator = null;
        target.mTvMsgText = null;
        target.mBtnAccept = null;
        target.mBtnDecline = null;
        target.mProgressBar = null;
        target.mTvCancel = null;

        // The listeners capture the activity, so they are removed to drop that reference from the
        // views.
        agreeButtonView.setOnClickListener(null);
        agreeButtonView = null;
        declineButtonView.setOnClickListener(null);
        declineButtonView = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;
    }
}
