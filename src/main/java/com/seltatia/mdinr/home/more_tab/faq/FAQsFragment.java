/*
 * Shows the FAQ list in a RecyclerView and exposes user actions as RxJava Observables.
 * createPresenter builds FAQsPresenter. attachView signals that the list screen is shown and
 * subscribes to the presenter's questions to fill the adapter. A tapped question is pushed into
 * questionSubject, and showAnswer signals the detail screen before opening FaqTextFragment for
 * that question. All three subjects are BehaviorSubjects, so a late subscriber still receives the
 * most recent value.
 */
package com.seltatia.mdinr.home.more_tab.faq;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.data.data_model.Question;
import com.seltatia.mdinr.home.more_tab.faq.utils.FAQAdapter;

import base.BaseMvpFragment;
import app.home.HomeTab;

import java.util.List;

import io.reactivex.subjects.BehaviorSubject;

import app.mvp.BasePresenter;

import app.view.QuestionView;

import presenter.FAQsPresenter;

import io.reactivex.Observable;

public class FAQsFragment extends BaseMvpFragment<QuestionView.QuestionViewCallbacks>
        implements QuestionView {

    private final BehaviorSubject<Question> questionSubject =
            BehaviorSubject.create();

    private final BehaviorSubject<HomeTab> detailSubject =
            BehaviorSubject.create();

    private final BehaviorSubject<HomeTab> faqSubject =
            BehaviorSubject.create();

    @BindView(R.id.rcv_faq)
    /* package-private */ RecyclerView faqRecyclerView;

    private FAQAdapter faqAdapter;
    private DividerItemDecoration itemDecoration;

    private void setupRecyclerView() {
        faqAdapter = new FAQAdapter(this::onQuestionClicked);
        faqRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // itemDecoration must already exist, so this runs only after onViewCreated has built it.
        faqRecyclerView.addItemDecoration(itemDecoration);
        faqRecyclerView.setAdapter(faqAdapter);
    }

    private void onQuestionClicked(Question q) {
        questionSubject.onNext(q);
    }

    private void showFaqs(List<Question> faqs) {
        // Needs faqAdapter, which setupRecyclerView creates during onViewCreated.
        faqAdapter.setQuestions(faqs);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_faq, null);
    }

    @Override
    public BasePresenter createPresenter() {
        return new FAQsPresenter(this);
    }

    @Override
    public Observable<HomeTab> observeFaqShown() {
        return faqSubject;
    }

    @Override
    public Observable<Question> observeQuestion() {
        return questionSubject;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Built here rather than at field initialisation because it needs a Context, which
        // requireContext supplies only once the fragment is attached.
        this.itemDecoration = new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // no divider after the last item
                if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
                    // An empty rect reserves no space: with 5 items, position 4 gets zero offsets.
                    outRect.setEmpty();
                } else {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            }
        };
        itemDecoration.setDrawable(requireContext().getDrawable(R.drawable.divider2));
        setupRecyclerView();
    }

    @Override
    public Observable<HomeTab> observeAnswerShown() {
        return detailSubject;
    }

    @Keep
    @Override
    public void showAnswer(Question faq) {
        // The detail tab is signalled before the fragment swap, so subscribers see FAQ_DETAIL as
        // the screen changes.
        detailSubject.onNext(HomeTab.FAQ_DETAIL);
        replaceFragment(FaqTextFragment.newInstance(faq), HomeTab.FAQ_DETAIL.name(), R.id.root_container);
    }

    @Override
    public void attachView(QuestionView.QuestionViewCallbacks view) {
        super.attachView(view);
        // Emitted on every attach, so each attach marks the list screen as shown.
        faqSubject.onNext(HomeTab.FAQ);
        view.observeQuestions()
                .subscribe(this::showFaqs);
    }

}
