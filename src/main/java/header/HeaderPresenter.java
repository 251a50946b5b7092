/*
 * Builds a new header presenter and a new home router for each header view. The presenter follows
 * the model's selected tab, reorder answers and More-page back events, and subscribes to the
 * view's clicks each time a view attaches. Page-dependent header state lives in behaviour
 * subjects, so a view that subscribes later gets the latest title and visibilities, while the left
 * button and right image are fixed one-shot values.
 */
package header;

import android.view.View;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.data.data_model.SupplyReorderStatus;
import com.seltatia.mdinr.home.header.HeaderFragmentImpl;

import app.home.HomeRouter;
import app.home.HomeTab;
import app.util.BasePresenterFactory;
import app.util.InstanceHolder;
import app.view.MainView;
import app.view.OrderPresenter;
import app.view.ReportView;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Component of the home header: a new header presenter, with the home router, for each header view.
 */
public class HeaderPresenter extends BasePresenterFactory<HeaderFragmentImpl, ReportView.ReportViewCallbacks, OrderPresenter> {

    public HeaderPresenter(HeaderFragmentImpl view) {
        super(view);
    }

    @Override
    public ReportView.ReportViewCallbacks createPresenter() {
        // A new presenter per call, so headers share no state.
        return new Presenter();
    }

    @Override
    public OrderPresenter createRouter() {
        // Each component gets its own home router.
        return new HomeRouter();
    }

    /**
     * Follows the page that the home screen shows: its title, the logo on the self-test page and
     * the page name on the others, the reorder check in place of the settings button on the orders
     * page. The left button signs out once confirmed; the right one opens the settings for the page
     * shown, unless must-read messages wait; the reorder check loads the status with the orders
     * spinner on, and its answer or failure gives the button back.
     */
    static class Presenter extends presenter.BasePresenter<ReportView, OrderPresenter, MainView>
            implements ReportView.ReportViewCallbacks {

        /**
         * Created with no default value, so subscribers receive nothing until the first tab
         * arrives.
         */
        private final BehaviorSubject<Integer> pageTitle = BehaviorSubject.create();
        private final BehaviorSubject<Integer> rightButtonVisibility = BehaviorSubject.create();
        private final BehaviorSubject<Integer> logoVisibility = BehaviorSubject.create();
        private final BehaviorSubject<Integer> pageNameVisibility = BehaviorSubject.create();
        /**
         * Starts at the self-test page, so a settings click before any tab event opens the
         * self-test settings.
         */
        private HomeTab page = HomeTab.SELF_TEST;

        @Override
        protected void subscribeToView() {
            super.subscribeToView();
            // These follow the model, not the view, so unlike the click streams below they are not
            // wrapped in bind.
            getModel().observeSelectedTab().subscribe(this::onPageShown);
            getModel().observeReorder().subscribe(this::onReorderStatus);
            getModel().observeReorderError().subscribe(this::onReorderFailed);
            getModel().observeBackInMore().subscribe(this::onBackInMorePage);
        }

        @Override
        public void onViewAttached(ReportView view) {
            super.onViewAttached(view);
            // The view's click streams are subscribed again on every attach.
            bind(view.observeLogoutClick()).subscribe(this::onLogoutClicked);
            bind(view.observeLogoutConfirmed()).subscribe(this::onLogoutConfirmed);
            bind(view.observeSettingsClick()).subscribe(this::onSettingsClicked);
            bind(view.observeCheckReorder()).subscribe(this::onCheckReorderClicked);
            // The patient's sign-in says whether supply orders are allowed at all.
            if (!getModel().isSupplyOrderAllowed()) {
                withView(ReportView::disableCheckStatus);
            }
        }

        private void onPageShown(HomeTab tab) {
            page = tab;
            pageTitle.onNext(tab.getTitleRes());
            // On ORDERS: right button GONE, logo GONE, page name VISIBLE. On SELF_TEST: right
            // button VISIBLE, logo VISIBLE, page name GONE. Other tabs: right button VISIBLE, logo
            // GONE, page name VISIBLE.
            rightButtonVisibility.onNext(tab == HomeTab.ORDERS ? View.GONE : View.VISIBLE);
            logoVisibility.onNext(tab == HomeTab.SELF_TEST ? View.VISIBLE : View.GONE);
            pageNameVisibility.onNext(tab == HomeTab.SELF_TEST ? View.GONE : View.VISIBLE);
        }

        private void onLogoutClicked(InstanceHolder event) {
            withView(ReportView::showLogoutDialog);
        }

        private void onLogoutConfirmed(InstanceHolder event) {
            // Cookies are cleared and the header is cleared in the model before navigation is
            // reset.
            withView(ReportView::clearCookies);
            getModel().clearHeader();
            getRouter().resetNavigation();
        }

        private void onSettingsClicked(InstanceHolder event) {
            if (getModel().hasUnreadMustReadMessages()) {
                // The count is read at the click and captured for the dialog.
                int mustRead = getModel().getUnreadMustReadMessages().size();
                withView(view -> view.showMustReadDialog(mustRead));
            } else {
                // The page is the last one reported by onPageShown.
                getRouter().openSettings(page);
            }
        }

        private void onCheckReorderClicked(InstanceHolder event) {
            // The loading flag is raised before the request starts, so it is already on if the
            // answer comes straight back.
            getModel().observeLoading().onNext(true);
            getModel().loadSupplyReorderStatus();
        }

        private void onReorderStatus(SupplyReorderStatus status) {
            // The status value is not read; it only enables the check button again.
            withView(ReportView::enableCheckStatus);
        }

        private void onReorderFailed(InstanceHolder event) {
            withView(ReportView::showReorderFailed);
        }

        /**
         * Back on a sub-screen of the More page (FAQ, an answer, the terms) closes them, and the
         * More page is the one shown again.
         */
        private void onBackInMorePage(InstanceHolder event) {
            withView(ReportView::refresh);
            getModel().showTab(HomeTab.MORE);
        }

        @Override
        public Observable<Integer> observePageTitle() {
            return pageTitle;
        }

        @Override
        public Observable<Integer> observeLeftButtonText() {
            // Observable.just emits once, so the left text, the left visibility and the right
            // image never change with the page.
            return Observable.just(R.string.log_out);
        }

        @Override
        public Observable<Integer> observeRightButtonVisibility() {
            return rightButtonVisibility;
        }

        @Override
        public Observable<Integer> observeLogoVisibility() {
            return logoVisibility;
        }

        @Override
        public Observable<Integer> observePageNameVisibility() {
            return pageNameVisibility;
        }

        @Override
        public Observable<Integer> observeLeftButtonVisibility() {
            return Observable.just(View.VISIBLE);
        }

        @Override
        public Observable<Integer> observeRightButtonImage() {
            return Observable.just(android.R.drawable.ic_menu_manage);
        }
    }
}
