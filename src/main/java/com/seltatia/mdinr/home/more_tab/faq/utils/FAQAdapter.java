/*
 * Lists FAQ questions in a RecyclerView and reports which one the user tapped. Each row is an
 * FAQViewHolder given notifyQuestionClicked as its item callback, so a tap travels from the
 * holder's adapter position through this adapter to the QuestionClickListener, carrying the
 * Question at that position in the current list. The list is empty, and so shows no rows, until
 * setQuestions supplies one.
 */
package com.seltatia.mdinr.home.more_tab.faq.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.data.data_model.Question;

import java.util.ArrayList;
import java.util.List;

public class FAQAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private QuestionClickListener listener;
    private List<Question> questions;

    public FAQAdapter(QuestionClickListener listener) {
        this.questions = new ArrayList<>();
        this.listener = listener;
    }

    /**
     * pos is the holder's adapter position at click time; a tap while the list is being replaced
     * has none and is ignored.
     */
    private void notifyQuestionClicked(int pos) {
        if (pos == RecyclerView.NO_POSITION) return;
        listener.onQuestionClick(questions.get(pos));
    }

    /**
     * Keeps the given list itself rather than a copy and rebinds every row; it must not be null,
     * since getItemCount calls size() on it.
     */
    public void setQuestions(List<Question> questions) {
        this.questions = questions;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((FAQViewHolder) holder).bind(questions.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_faq,
                parent, false);
        return new FAQViewHolder(view, this::notifyQuestionClicked);
    }

    public interface QuestionClickListener {
        void onQuestionClick(Question question);
    }

}
