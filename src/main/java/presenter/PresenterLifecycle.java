package presenter;

import views.BaseView;
import app.mvp.view.PresentedView;

/**
 * Facade for presenter lifecycle.
 */

public class PresenterLifecycle {

    /**
     * The holder lives in the ViewModel and so survives recreation. The first call creates it.
     * Later calls rebind it to the new instances.
     */
    private static void initPresenter(BaseView activity, PresentedView view) {
        // Get the view model that keeps the presenter holder of this view
        PresenterViewModel model = activity.getPresenterViewModel();
        PresenterHolder presenter = model.getPresenter();

        //if presenter is null we should create new one, create it by parent component
        if (presenter == null) {
            //создаем хост
            presenter = new PresenterHolder(activity.getPresenterFactory());
            //сохраняем в моедели
            model.setPresenter(presenter);
            bindPresenter(activity, view, presenter);
        } else {
            rebindPresenter(activity, view, presenter);
        }
    }

    /**
     * Null until createForView has run for this activity, so start, stop, attachView and
     * detachView must come after it.
     */
    private static PresenterHolder getPresenter(BaseView activity) {
        PresenterViewModel model = activity.getPresenterViewModel();
        return model.getPresenter();
    }

    /**
     * Bind presenter to view
     *
     * @param activity BaseView that owns the presenter
     * @param view     view to which presenter should be bind
     * @param presenter host instance
     */
    private static void bindPresenter(BaseView activity, PresentedView view,
                                      PresenterHolder presenter) {
        // Reference identity: the activity's own presenter is created. Any other view is bound to
        // the existing holder as a child.
        if (activity == view) {
            presenter.create();
        } else {
            presenter.bindView(view);
        }
    }

    public static void create(BaseView activity) {
        createForView(activity, activity);
    }

    public static void createForView(BaseView activity, PresentedView view) {
        initPresenter(activity, view);
    }

    public static void start(BaseView activity) {
        getPresenter(activity).start();
    }

    public static void attachView(BaseView activity, PresentedView view) {
        getPresenter(activity).attachView(view);
    }

    public static void stop(BaseView activity) {
        getPresenter(activity).stop();
    }

    public static void detachView(BaseView activity, PresentedView view) {
        getPresenter(activity).detachView(view);
    }

    /**
     * Rebind presenter for views
     *
     * @param activity BaseView that owns the presenter and to
     *                 which presenter should be bind
     * @param view     view to which presenter should be bind
     * @param presenter host instance
     */
    private static void rebindPresenter(BaseView activity, PresentedView view,
                                        PresenterHolder presenter) {
        // Same identity rule as bindPresenter. The activity rebinds itself, while a child view is
        // rebound together with its activity.
        if (activity == view) {
            presenter.rebind(activity);
        } else {
            presenter.rebindTo(activity, view);
        }
    }
}
