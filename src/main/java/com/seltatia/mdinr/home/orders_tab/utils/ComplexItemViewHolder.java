/*
 * Holds a label/value row of the order description list, exposing the label, the value and the
 * copy icon for the adapter to fill.
 */
package com.seltatia.mdinr.home.orders_tab.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltatia.lincare.mdinr.R;

class ComplexItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.description_text)
    TextView descriptionText;
    @BindView(R.id.copy_image)
    ImageView copyImage;

    ComplexItemViewHolder(View view) {
        super(view);
        // ButterKnife.bind looks up the generated binding class for this holder, so the three view
        // fields stay null until this call returns.
        ButterKnife.bind(this, view);
    }

}
