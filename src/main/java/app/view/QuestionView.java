/*
 * View contract for the FAQ screen. The contract supplies the question list; the view reports a
 * chosen Question and emits a HomeTab when the FAQ or an answer is shown.
 */
package app.view;

import com.seltatia.mdinr.data.data_model.Question;

import java.util.List;

import app.home.HomeTab;
import app.mvp.MvpPresenter;
import app.mvp.view.PresentedView;

import io.reactivex.Observable;

public interface QuestionView extends PresentedView<QuestionView.QuestionViewCallbacks> {
  Observable<Question> observeQuestion();

  interface QuestionViewCallbacks extends MvpPresenter<QuestionView, OrderPresenter, MainView> {
    Observable<List<Question>> observeQuestions();
  }

  Observable<HomeTab> observeAnswerShown();

  Observable<HomeTab> observeFaqShown();

  void showAnswer(Question item);
}
