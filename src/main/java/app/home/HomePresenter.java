package app.home;

import android.annotation.SuppressLint;
import android.util.Log;

import androidx.annotation.NonNull;

import com.seltatia.mdinr.mdInrApplication;

import app.presenter.BasePresenter;

import app.history.InrResult2;
import app.util.DateUtils;
import app.util.InstanceHolder;
import app.view.ContactView;
import app.view.MainView;
import app.view.OrderPresenter;

import app.home.HomeTab;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.joda.time.DateTime;

/**
 * Wires ContactView events to view updates and router calls for the home screen.
 */
public class HomePresenter extends BasePresenter<ContactView, OrderPresenter, MainView> implements ContactView.HomeViewListener {
    private static String logTag = "HomePresenterImpl";
    private CompositeDisposable disposables = new CompositeDisposable();
    private Disposable inrResultDisposable;

    @Override
    @SuppressLint("CheckResult")
    public void bindModel(ContactView view) {
        super.bindModel(view);
        bind(view.observeSelected()).subscribe(this::updateOrderCount);
        bind(view.observeRemoved()).subscribe(this::refreshInsurance);
        bind(view.observeIndex()).subscribe(this::publishOrderCount);
        bind(view.observeSave()).subscribe(this::handleBack);
        bind(view.observeAnswers()).subscribe(this::onMenuSelected);
        bind(view.observeEdit()).subscribe(this::refreshCartCount);
        bind(view.observeCancel()).subscribe(this::refreshUserName);
        bind(view.observeAdd()).subscribe(this::logout);
        bind(view.observeRetry()).subscribe(this::onSyncRequested);
        bind(view.observeDelete()).subscribe(this::onRefreshRequested);
        bind(view.observeEnabled()).subscribe(this::setNotificationsEnabled);

        // Added to disposables, so detach() disposes it.
        getView().observeNavigation()
                .doOnSubscribe(this.disposables::add)
                .subscribe(this::showOrderHistory);
        // Resets the view only when messages exist and the current tab is not MESSAGE.
        if (!getView().getMessages().isEmpty() && (getView().getCurrentAnswer() != HomeTab.MESSAGE)) {
            withView(ContactView::onReset);
        }
        getView().observeCounter().subscribe(this::updateBadge);
        getView().observeDialog().subscribe(this::showLogin);
    }

    @Override
    public void detach() {
        super.detach();
        this.disposables.dispose();
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onViewReady() {
        super.onViewReady();
        getView().observeProgress().subscribe(this::showProfile);
        getView().observeError().subscribe(this::showInbox);
        getView().observeClick().subscribe(this::showReminder);
        getView().observeTimestamp().subscribe(this::updateLastTestDate);
        getView().observeTotal().subscribe(this::updateMessageCount);
        getView().observeSuccess().subscribe(this::updateAlert);
        // First use: the weekly reminder takes the current day and time.
        getView().setDate(DateTime.now());

        // With reminders enabled the flag is cleared and no prompt check runs; otherwise only the
        // first flag value is handled.
        if (mdInrApplication.isFirstLogin()) {
            mdInrApplication.setFirstLogin(false);
        } else {
            getView().observeFlag().take(1L).subscribe(this::handleTestPrompt);
        }

        final mdInrApplication application = mdInrApplication.getInstance();
        // Scheduled notifications are removed every time the view becomes ready.
        application.removeScheduledNotifications();
    }

    private void showOrderHistory(@NonNull final InstanceHolder ignored) {
        withView(ContactView::onClose);
    }

    private static void showBadge(Integer orderCount, @NonNull final ContactView view) {
        view.setRetries(orderCount);
    }

    private void updateBadge(@NonNull final Integer orderCount) {
        withView(view -> showBadge(orderCount, view));
    }

    private void showLogin(@NonNull final InstanceHolder ignored) {
        withView(ContactView::onSave);
    }

    private void showProfile(@NonNull final InstanceHolder ignored) {
        withView(ContactView::onDelete);
    }

    private void showInbox(@NonNull final InstanceHolder ignored) {
        withView(ContactView::onConfirm);
    }

    private void handleTestPrompt(final Boolean shouldShowPrompt) {
        if (shouldShowPrompt) {
            withView(ContactView::onRefresh);
        } else {
            // Kept so onInrResult can dispose it after the first result.
            inrResultDisposable = getView().observeStatus().subscribe(this::onInrResult);
        }
    }

    private void showReminder(@NonNull final InstanceHolder ignored) {
        withView(ContactView::onCancel);
    }

    private static void showLastTestDate(Long timestamp, @NonNull final ContactView view) {
        view.setContactId(timestamp);
    }

    private void updateLastTestDate(@NonNull final Long timestamp) {
        withView(view -> showLastTestDate(timestamp, view));
    }

    private static void showMessageCount(Integer totalMessages, @NonNull final ContactView view) {
        view.setIndex(totalMessages);
    }

    private void updateMessageCount(@NonNull final Integer totalMessages) {
        withView(view -> showMessageCount(totalMessages, view));
    }

    private static void showAlert(Boolean shouldShowAlert, @NonNull final ContactView view) {
        view.setConfirmed(shouldShowAlert);
    }

    private void updateAlert(@NonNull final Boolean shouldShowAlert) {
        withView(view -> showAlert(shouldShowAlert, view));
    }

    private void onInrResult(@NonNull final InrResult2 inrResult) {
        // Still null if the status emits during subscribe(), before handleTestPrompt assigns it;
        // then the subscription stays active and only a warning is logged.
        if (inrResultDisposable != null) {
            inrResultDisposable.dispose();
        } else {
            Log.w(logTag, "mInrResultDisposable is null, dispose not called");
        }

        // Compares years only, so any result dated in an earlier year triggers this, whatever the
        // month.
        if (inrResult.getDate().getYear() < DateUtils.getStartOfYear().getYear()) {
            withView(ContactView::observeContacts);
        }
    }

    private static void showOrderCountBadge(Integer orderCount, @NonNull final ContactView view) {
        view.setPosition(orderCount);
    }

    private void updateOrderCount(@NonNull final Integer orderCount) {
        // The order-count badge is shown only when isEnabled2() is false; refreshCartCount needs
        // it true.
        if (!getView().isEnabled2()) {
            withView(view -> showOrderCountBadge(orderCount, view));
        }
    }

    private void refreshInsurance(@NonNull final InstanceHolder event) {
        getView().observeLogout().onNext(event);
    }

    private void publishOrderCount(@NonNull final Integer orderCount) {
        getView().observeCode().onNext(orderCount);
    }

    private void handleBack(@NonNull final InstanceHolder ignored) {
        // On TERMS, FAQ and FAQ_DETAIL back resets within the view; elsewhere the router exits the
        // app.
        if (getView().getCurrentAnswer() == HomeTab.TERMS
                || getView().getCurrentAnswer() == HomeTab.FAQ
                || getView().getCurrentAnswer() == HomeTab.FAQ_DETAIL) {
            getView().observeReset().onNext(InstanceHolder.instance);
        } else {
            getRouter().onRetry();
        }
    }

    private void onMenuSelected(@NonNull final HomeTab selectedTab) {
        if (selectedTab == HomeTab.MORE) {
            // MORE itself is never stored while a tab is current; the current tab is added again
            // instead.
            if (getView().getCurrentAnswer() != null) {
                getView().addToHistory(getView().getCurrentAnswer());
                return;
            }
        } else if (selectedTab == HomeTab.SELF_TEST && !getView().isEnabled2()) {
            getView().observeSession().onNext(InstanceHolder.instance);
        }
        getView().addToHistory(selectedTab);
    }

    private void showCartCount(@NonNull final ContactView view) {
        view.setSelectedTab(getView().getNotes().size());
    }

    private void refreshCartCount(@NonNull final InstanceHolder ignored) {
        if (getView().isEnabled2()) {
            withView(this::showCartCount);
        }
    }

    private void showUserName(@NonNull final ContactView view) {
        view.setContact(getView().getContact());
    }

    private void refreshUserName(@NonNull final InstanceHolder ignored) {
        if (getView().isActive()) {
            withView(this::showUserName);
        }
    }

    private void logout(@NonNull final InstanceHolder ignored) {
        // The view is updated before the router resets navigation.
        getView().onResume();
        getRouter().resetNavigation();
    }

    private void onSyncRequested(@NonNull final InstanceHolder ignored) {
        getView().onDestroy();
    }

    private void onRefreshRequested(@NonNull final InstanceHolder ignored) {
        getView().showWelcome();
    }

    private void setNotificationsEnabled(Boolean isEnabled) {
        getView().setRefreshing(isEnabled);
    }
}
