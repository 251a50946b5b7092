/*
 * Questions flow from the interactor to the view through observeQuestions. The view's question,
 * FAQ-shown and answer-shown streams flow back: a chosen question is shown as its answer through
 * runOnView, and the shown events go to the interactor's showTab.
 */
package presenter;

import android.annotation.SuppressLint;

import com.seltatia.mdinr.data.data_model.Question;

import java.util.List;

import app.view.MainView;
import app.view.OrderPresenter;
import app.view.QuestionView;

import io.reactivex.Observable;

/**
 * Presenter of the FAQ list: the questions come from the home model, a tapped question opens its
 * answer, and the sub-screens shown (FAQ, FAQ_DETAIL) enter the More tab's history.
 */
public class FAQsScreen extends BasePresenter<QuestionView, OrderPresenter, MainView>
        implements QuestionView.QuestionViewCallbacks {

    /**
     * The last view whose streams were subscribed. It is compared by identity, so a new view
     * instance is subscribed afresh.
     */
    private QuestionView subscribedView;

    /**
     * The view's streams replay their last value, and the same view is attached again when it
     * comes back from an answer; so each view's streams are taken once, on its first attach, or
     * the last question would open again.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onViewAttached(QuestionView view) {
        super.onViewAttached(view);
        if (view != subscribedView) {
            subscribedView = view;
            // runOnView defers showing the answer until a view is present.
            view.observeQuestion().subscribe(question -> runOnView(v -> v.showAnswer(question)));
            view.observeFaqShown().subscribe(getModel()::showTab);
            view.observeAnswerShown().subscribe(getModel()::showTab);
        }
    }

    @Override
    public Observable<List<Question>> observeQuestions() {
        return getModel().observeQuestions();
    }
}
