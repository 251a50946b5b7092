package app.view;

import com.seltatia.mdinr.settings.reminders_utils.Contact;

import app.home.HomeTab;
import app.mvp.MvpPresenter;
import views.BaseView;

import app.util.InstanceHolder;

import io.reactivex.Observable;

/**
 * Extends BaseView, unlike the other views here, which extend PresentedView.
 */
public interface ContactView extends BaseView<ContactView.HomeViewListener> {
  Observable<HomeTab> observeAnswers();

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

  Observable<Integer> observeSelected();

  void setIndex(Integer index);

  void onClose();

  Observable<InstanceHolder> observeAdd();

  void setSelectedTab(int tabId);

  void onSave();

  void onRefresh();

  Observable<InstanceHolder> observeSave();

  Observable<InstanceHolder> observeRemoved();

  Observable<InstanceHolder> observeRetry();

  Observable<InstanceHolder> observeDelete();

  Observable<Boolean> observeEnabled();

  void onDelete();

  void setContact(Contact contact);

  Observable<InstanceHolder> observeCancel();

  Observable<Integer> observeIndex();

  void onReset();

  void onConfirm();

  void onCancel();

  Observable<InstanceHolder> observeEdit();

  /**
   * Returns void, unlike the other observe methods here.
   */
  void observeContacts();
}
