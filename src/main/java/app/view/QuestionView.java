package app.view;

import com.seltatia.mdinr.data.data_model.Question;

import java.util.List;

import app.home.HomeTab;
import app.mvp.MvpPresenter;
import app.mvp.view.PresentedView;

public interface QuestionView extends PresentedView<QuestionView.QuestionViewCallbacks> {
  t9.f_2<Question> observeQuestion();

  /**
   * The callbacks use this view, OrderPresenter and MainView as their three type arguments.
   */
  interface QuestionViewCallbacks extends MvpPresenter<QuestionView, OrderPresenter, MainView> {
    t9.f_2<List<Question>> observeQuestions();
  }

  t9.f_2<HomeTab> observeSelectedAnswer();

  t9.f_2<HomeTab> observeAnswers();

  void showAnswer(Question item);
}
