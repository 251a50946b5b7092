/*
 * Shows one FAQ entry as a title and an answer. newInstance stores the Question as a serializable
 * argument. onCreateView inflates the layout and binds the two TextViews, and onViewCreated reads
 * the argument back and fills them.
 */
package com.seltatia.mdinr.home.more_tab.faq;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.data.data_model.Question;

public class FaqTextFragment extends Fragment {
    private static final String ARG_QUESTION_OBJ = "question_key";

    @BindView(R.id.tv_title)
    /* package-private */ TextView titleTextView;

    @BindView(R.id.tv_text_to_present)
    /* package-private */ TextView answerTextView;

    public static FaqTextFragment newInstance(Question question) {
        FaqTextFragment fragment = new FaqTextFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_QUESTION_OBJ, question);
        fragment.setArguments(args);
        return fragment;
    }

    private void setTexts(String question, String answer) {
        titleTextView.setText(question);
        answerTextView.setText(answer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_text_present, null);
        // Binding here, before onViewCreated runs, means both TextViews are set by the time
        // setTexts uses them.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lets links in the answer text respond to taps.
        answerTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // Empty defaults leave the screen blank instead of failing when there is no context, no
        // arguments or no stored Question.
        String question = "";
        String answer = "";
        if (getContext() != null && getArguments() != null) {
            Question item = (Question) getArguments().getSerializable(ARG_QUESTION_OBJ);
            if (item != null) {
                // getString() must hold at least two entries: index 0 is the title and index 1 is
                // the answer.
                question = item.getString()[0];
                answer = item.getString()[1];
            }
        }
        setTexts(question, answer);
    }
}
