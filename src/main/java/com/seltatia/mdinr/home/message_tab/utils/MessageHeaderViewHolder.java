/*
 * Holds the sticky date header shown above each day's messages in the message list; the
 * constructor binds the date TextView through ButterKnife, and bindDate fills it from a message's
 * date-time.
 */
package com.seltatia.mdinr.home.message_tab.utils;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltatia.lincare.mdinr.R;

import org.joda.time.DateTime;

import app.util.DateUtils;

class MessageHeaderViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.date)
    /* package-private */ TextView date;

    /* package-private */MessageHeaderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bindDate(DateTime messageDateTime) {
        date.setText(DateUtils.formatDateMdy(messageDateTime));
    }
}
