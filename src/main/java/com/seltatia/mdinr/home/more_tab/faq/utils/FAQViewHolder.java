/*
 * Shows one question's text in a row and passes taps on the row, as the holder's adapter position,
 * to the ItemClickListener given at construction; ButterKnife.bind fills questionTextView and
 * wires the click.
 */
package com.seltatia.mdinr.home.more_tab.faq.utils;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.data.data_model.Question;

public class FAQViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tv_question)
    TextView questionTextView;

    private ItemClickListener listener;

    public FAQViewHolder(View itemView, ItemClickListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.listener = listener;
    }

    private void setQuestionText(String questionText) {
        questionTextView.setText(questionText);
    }

    /**
     * Displays the first element of getString(), so that array needs at least one entry; a null
     * question skips setText, and the view keeps whatever text it already shows.
     */
    public void bind(Question question) {
        if (question != null)
            setQuestionText(question.getString()[0]);
    }

    @OnClick
    void itemClick() {
        listener.onItemClick(getAdapterPosition());
    }


    interface ItemClickListener {
        void onItemClick(int pos);
    }

}
