/*
 * Runs the home screen by subscribing to event streams the ContactView exposes and turning each
 * event into a call on that view or on the router. bindModel wraps the user-event streams in bind
 * before subscribing, except the tabs-blocked stream, whose Disposable is kept in a
 * CompositeDisposable that detach disposes. onViewReady adds subscriptions for errors, test
 * timing, status codes and the BLE service. Many handlers branch on view state such as the current
 * tab, unread must-read messages or whether a contact was added. On the first login onViewReady
 * only clears the application's flag; on later calls the first force-needed value picks between an
 * insurance-update request and a check of the last INR result's year.
 */
package app.home;

import android.annotation.SuppressLint;
import android.util.Log;

import androidx.annotation.NonNull;

import com.seltatia.mdinr.mdInrApplication;

import app.presenter.BasePresenter;

import app.history.InrHistoryResult;
import app.util.DateUtils;
import app.util.InstanceHolder;
import app.view.ContactView;
import app.view.MainView;
import app.view.OrderPresenter;

import app.home.HomeTab;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.joda.time.DateTime;

public class HomePresenter extends BasePresenter<ContactView, OrderPresenter, MainView> implements ContactView.HomeViewListener {
    /**
     * Tag for the warning onInrResult logs when it finds no stored Disposable.
     */
    private static String logTag = "HomePresenterImpl";
    /**
     * Holds only the tabs-blocked subscription; once detach disposes it, RxJava disposes at once
     * any Disposable added to it later.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Stored by handleTestPrompt and disposed by onInrResult on the first result. If the stream
     * emits during subscribe, the field is still null when onInrResult runs, because the
     * assignment happens after subscribe returns.
     */
    private Disposable inrResultDisposable;

    /**
     * Calls super first, then routes each user-facing view stream through bind before subscribing
     * its handler.
     */
    @Override
    @SuppressLint("CheckResult")
    public void bindModel(ContactView view) {
        super.bindModel(view);
        bind(view.observeOrientation()).subscribe(this::onOrientationChanged);
        bind(view.observeStopped()).subscribe(this::onStopped);
        bind(view.observeOrientationApplied()).subscribe(this::publishOrientation);
        bind(view.observeBackPressed()).subscribe(this::handleBack);
        bind(view.observeSelectedTab()).subscribe(this::onTabSelected);
        bind(view.observeBlockedTabTouch()).subscribe(this::onBlockedTabTouched);
        bind(view.observeNotifyContact()).subscribe(this::onNotifyContact);
        bind(view.observeLogout()).subscribe(this::logout);
        bind(view.observeInsuranceUpdate()).subscribe(this::onInsuranceUpdate);
        bind(view.observeMeterReady()).subscribe(this::onMeterReady);
        bind(view.observeForceNeeded()).subscribe(this::setForceNeeded);

        // Unlike the bound streams, this subscription adds its Disposable to disposables at
        // subscribe time, so detach ends it.
        getView().observeTabsBlocked()
                .doOnSubscribe(this.disposables::add)
                .subscribe(this::blockTabs);
        // Shows the messages tab only when must-read messages exist and it is not the current tab.
        if (!getView().getMustReadMessages().isEmpty() && (getView().getCurrentScreen() != HomeTab.MESSAGE)) {
            withView(ContactView::showMessagesTab);
        }
        // Count updates reach the view's badge through updateMustReadCount, and unblocked events
        // undo what blockTabs did.
        getView().observeMustReadCount().subscribe(this::updateMustReadCount);
        getView().observeTabsUnblocked().subscribe(this::unblockTabs);
    }

    /**
     * super.detach() runs before the composite is disposed.
     */
    @Override
    public void detach() {
        super.detach();
        this.disposables.dispose();
    }

    /**
     * Runs once the view is ready: it subscribes to error and status streams, sets the reminder,
     * decides the start-up prompt and clears scheduled notifications.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void onViewReady() {
        super.onViewReady();
        getView().observeNetworkError().subscribe(this::onNetworkError);
        getView().observeError().subscribe(this::onError);
        getView().observeNotFound().subscribe(this::onNotFound);
        getView().observeSecondsUntilTest().subscribe(this::onSecondsUntilTest);
        getView().observeTestStatusCode().subscribe(this::onTestStatusCode);
        getView().observeBleService().subscribe(this::onBleService);
        // First use: the weekly reminder takes the current day and time.
        getView().setFirstUseReminder(DateTime.now());

        // On the first login the flag is only cleared, so the prompt is skipped that time. Later
        // calls take just the first force-needed value and hand it to handleTestPrompt.
        if (mdInrApplication.isFirstLogin()) {
            mdInrApplication.setFirstLogin(false);
        } else {
            getView().observeForceNeeded().take(1L).subscribe(this::handleTestPrompt);
        }

        // Scheduled notifications are removed on every call, whichever branch ran above.
        final mdInrApplication application = mdInrApplication.getInstance();
        application.removeScheduledNotifications();
    }

    private void blockTabs(@NonNull final InstanceHolder ignored) {
        withView(ContactView::blockTabs);
    }

    /**
     * This helper and the similar static ones below take the value and the view, so callers can
     * pass them to withView as a lambda.
     */
    private static void showMustReadCount(Integer count, @NonNull final ContactView view) {
        view.setMustReadCount(count);
    }

    private void updateMustReadCount(@NonNull final Integer count) {
        withView(view -> showMustReadCount(count, view));
    }

    private void unblockTabs(@NonNull final InstanceHolder ignored) {
        withView(ContactView::unblockTabs);
    }

    private void onNetworkError(@NonNull final InstanceHolder ignored) {
        withView(ContactView::showNetworkError);
    }

    private void onError(@NonNull final InstanceHolder ignored) {
        withView(ContactView::showServiceError);
    }

    /**
     * true asks the view for an insurance update. false waits for the last INR result instead, and
     * onInrResult may then ask whether insurance changed.
     */
    private void handleTestPrompt(final Boolean shouldShowPrompt) {
        if (shouldShowPrompt) {
            withView(ContactView::requestInsuranceUpdate);
        } else {
            inrResultDisposable = getView().observeLastResult().subscribe(this::onInrResult);
        }
    }

    private void onNotFound(@NonNull final InstanceHolder ignored) {
        withView(ContactView::showMessagesError);
    }

    private static void scheduleTestDueReminder(Long secondsUntilDue, @NonNull final ContactView view) {
        view.scheduleTestDueReminder(secondsUntilDue);
    }

    private void onSecondsUntilTest(@NonNull final Long secondsUntilDue) {
        withView(view -> scheduleTestDueReminder(secondsUntilDue, view));
    }

    private static void showTestStatusCode(Integer statusCode, @NonNull final ContactView view) {
        view.setTestStatusCode(statusCode);
    }

    private void onTestStatusCode(@NonNull final Integer statusCode) {
        withView(view -> showTestStatusCode(statusCode, view));
    }

    private static void setBleListenerRunning(Boolean running, @NonNull final ContactView view) {
        view.setBleListenerRunning(running);
    }

    private void onBleService(@NonNull final Boolean running) {
        withView(view -> setBleListenerRunning(running, view));
    }

    /**
     * Disposes the last-result subscription on its first result, so the year check runs once per
     * prompt.
     */
    private void onInrResult(@NonNull final InrHistoryResult inrResult) {
        if (inrResultDisposable != null) {
            inrResultDisposable.dispose();
        } else {
            Log.w(logTag, "mInrResultDisposable is null, dispose not called");
        }

        // Only years are compared. A result from the previous year is lower than the start-of-year
        // year, so the view asks whether insurance changed; a result from the current year or
        // later asks nothing.
        if (inrResult.getDate().getYear() < DateUtils.getStartOfYear().getYear()) {
            withView(ContactView::askInsuranceChanged);
        }
    }

    private static void applyOrientation(Integer orientation, @NonNull final ContactView view) {
        view.setOrientation(orientation);
    }

    private void onOrientationChanged(@NonNull final Integer orientation) {
        // The orientation is applied only when hasUnreadMustReadMessages() is false;
        // onBlockedTabTouched needs it true.
        if (!getView().hasUnreadMustReadMessages()) {
            withView(view -> applyOrientation(orientation, view));
        }
    }

    /**
     * Republishes the stop event on the view's home-stopped stream via onNext.
     */
    private void onStopped(@NonNull final InstanceHolder event) {
        getView().observeHomeStopped().onNext(event);
    }

    /**
     * Pushes the applied orientation into the stream returned by observeOrientation, the one
     * bindModel subscribes onOrientationChanged to.
     */
    private void publishOrientation(@NonNull final Integer orientation) {
        getView().observeOrientation().onNext(orientation);
    }

    /**
     * Back on the terms, FAQ or FAQ-detail screens goes to the More section's back stream. On any
     * other screen, including a null current screen, the router exits the app.
     */
    private void handleBack(@NonNull final InstanceHolder ignored) {
        if (getView().getCurrentScreen() == HomeTab.TERMS
                || getView().getCurrentScreen() == HomeTab.FAQ
                || getView().getCurrentScreen() == HomeTab.FAQ_DETAIL) {
            getView().observeBackInMore().onNext(InstanceHolder.instance);
        } else {
            getRouter().exitApp();
        }
    }

    /**
     * Selecting MORE while a current screen exists shows that screen again and returns early; with
     * no current screen MORE itself is shown. SELF_TEST also signals the self-test stream, but
     * only when no must-read message is unread, and the tab is shown either way.
     */
    private void onTabSelected(@NonNull final HomeTab selectedTab) {
        if (selectedTab == HomeTab.MORE) {
            if (getView().getCurrentScreen() != null) {
                getView().showTab(getView().getCurrentScreen());
                return;
            }
        } else if (selectedTab == HomeTab.SELF_TEST && !getView().hasUnreadMustReadMessages()) {
            getView().observeSelfTestSelected().onNext(InstanceHolder.instance);
        }
        getView().showTab(selectedTab);
    }

    /**
     * The dialog gets the number of unread must-read messages, read through getView() rather than
     * the view argument.
     */
    private void showMustReadDialog(@NonNull final ContactView view) {
        view.showMustReadDialog(getView().getUnreadMustReadMessages().size());
    }

    /**
     * A touch on a blocked tab shows the must-read dialog only while unread must-read messages
     * remain; otherwise nothing happens.
     */
    private void onBlockedTabTouched(@NonNull final InstanceHolder ignored) {
        if (getView().hasUnreadMustReadMessages()) {
            withView(this::showMustReadDialog);
        }
    }

    private void notifyContact(@NonNull final ContactView view) {
        view.notifyContact(getView().getContact());
    }

    /**
     * The contact is sent to the view only when one has been added.
     */
    private void onNotifyContact(@NonNull final InstanceHolder ignored) {
        if (getView().isContactAdded()) {
            withView(this::notifyContact);
        }
    }

    /**
     * Clears the header before the router ends the screens for sign-out.
     */
    private void logout(@NonNull final InstanceHolder ignored) {
        getView().clearHeader();
        getRouter().resetNavigation();
    }

    private void onInsuranceUpdate(@NonNull final InstanceHolder ignored) {
        getView().loadInsurances();
    }

    private void onMeterReady(@NonNull final InstanceHolder ignored) {
        getView().readMeter();
    }

    /**
     * Passes each force-needed value straight to the view; onViewReady separately takes the first
     * value of the same stream for the prompt.
     */
    private void setForceNeeded(Boolean forceNeeded) {
        getView().setForceNeeded(forceNeeded);
    }
}
