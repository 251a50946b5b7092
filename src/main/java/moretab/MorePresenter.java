/*
 * Presents the more tab. When a view attaches, the presenter subscribes to four of its event
 * streams. Button clicks are routed by id to view actions, router navigation or an insurance
 * reload. Sub-screen events switch tabs, and shown events add tabs to the model's back stack.
 * subscribeData listens for the model's insurance list, which is shown through the router or
 * reported as an error on the view.
 */
package moretab;

import android.annotation.SuppressLint;

import com.seltatia.lincare.mdinr.R;

import presenter.BasePresenter;

import app.view.MainView;
import app.view.OrderPresenter;
import app.view.ScheduleView;

import action.ViewAction;

import java.util.List;

import app.util.InstanceHolder;

import app.home.HomeTab;

public class MorePresenter extends BasePresenter<ScheduleView, OrderPresenter, MainView>
        implements ScheduleView.ScheduleViewCallbacks {

    @SuppressLint("CheckResult")
    @Override
    public void onViewAttached(ScheduleView view) {
        super.onViewAttached(view);
        bindToLifecycle(view.observeButtonClick()).subscribe(this::onMenuClicked);
        bindToLifecycle(view.observeNext()).subscribe(this::onNavigationEvent);
        bindToLifecycle(view.observeSubScreen()).subscribe(this::onItemSelected);
        bindToLifecycle(view.observeMoreShown()).subscribe(this::onItemAdded);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void subscribeData() {
        super.subscribeData();
        getModel().observeInsurances().subscribe(this::onListLoaded);
    }

    /**
     * A null list is the failure signal; any non-null list, even an empty one, is passed to the
     * router.
     */
    private void onListLoaded(List list) {
        if (list != null) {
            getRouter().showInsurances(list);
        } else {
            runOnView(ScheduleView::showInsuranceError);
        }
    }

    private static void showEmptyMessage(ScheduleView view) {
        view.showTerms(R.string.empty);
    }

    private void openPayBill(ScheduleView view) {
        view.openUrl(getModel().getPayMyBillUrl());
    }

    /**
     * Ids without a case are ignored. Cases that navigate or reload return early, so only the FAQ,
     * pay-bill and terms buttons reach runOnView.
     */
    private void onMenuClicked(Integer id) {
        ViewAction<ScheduleView> action;
        switch (id) {
            case R.id.faq_btn:
                action = ScheduleView::showFaq;
                break;
            case R.id.btn_update_insurance:
               // The loading flag is set before the model's loadInsurances runs.
               getModel().observeLoading().onNext(true);
               getModel().loadInsurances();
                return;
            case R.id.btn_go_pay_my_bill:
                action = this::openPayBill;
                break;
            case R.id.btn_my_address_book:
                getRouter().openAddressBook();
                return;
            case R.id.btn_contact_us:
                getRouter().openContactUs();
                return;
            case R.id.terms_and_conditions_btn:
                // The terms button calls showTerms with the string resource named empty.
                action = MorePresenter::showEmptyMessage;
                break;
            default:
                return;
        }

        runOnView(action);
    }


    private void onNavigationEvent(InstanceHolder event) {
        // The event's content is ignored; each event only calls onStart on the view.
        runOnView(ScheduleView::onStart);
    }

    private void onItemSelected(HomeTab item) {
        getModel().showTab(item);
    }

    private void onItemAdded(HomeTab item) {
        // Pushes a tab only when it is not already anywhere in the back stack, so this path never
        // adds a duplicate and never moves an existing tab to the top.
        if (!getModel().getBackStack().contains(item)) {
            getModel().getBackStack().push(item);
        }
    }
}
