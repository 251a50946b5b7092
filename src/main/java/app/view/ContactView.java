package app.view;

import com.seltatia.mdinr.settings.reminders_utils.Contact;

import app.home.HomeTab;
import app.mvp.MvpPresenter;
import app.mvp.view.BaseView;

import app.util2.t_2;

/**
 * Extends BaseView, unlike the other views here, which extend PresentedView.
 */
public interface ContactView extends BaseView<ContactView.HomeViewListener> {
  t9.f_2<HomeTab> observeAnswers();

  interface HomeViewListener extends MvpPresenter<ContactView, OrderPresenter, MainView> {
  }

  /**
   * setContactId, setConfirmed and setIndex take boxed types, so null can be passed to any of
   * them.
   */
  void setContactId(Long id);

  void setPosition(int position);

  void setConfirmed(Boolean confirmed);

  void setRetries(int retries);

  t9.f_2<Integer> observeSelected();

  void setIndex(Integer index);

  void onClose();

  t9.f_2<t_2> observeAdd();

  void setSelectedTab(int tabId);

  void onSave();

  void onRefresh();

  t9.f_2<t_2> observeSave();

  t9.f_2<t_2> observeRemoved();

  t9.f_2<t_2> observeRetry();

  t9.f_2<t_2> observeDelete();

  t9.f_2<Boolean> observeEnabled();

  void onDelete();

  void setContact(Contact contact);

  t9.f_2<t_2> observeCancel();

  t9.f_2<Integer> observeIndex();

  void onReset();

  void onConfirm();

  void onCancel();

  t9.f_2<t_2> observeEdit();

  /**
   * Returns void, unlike the other observe methods here.
   */
  void observeContacts();
}
