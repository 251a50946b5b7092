/*
 * Runs the home screen: a five-page pager with a tab bar, driven by a presenter that gets user and
 * lifecycle events as RxJava subjects and calls back into view methods such as setOrientation,
 * blockTabs or the dialog helpers. Page changes push the selected HomeTab, onStart pushes the
 * current orientation and the force-needed flag, and onStop pushes a stop event. The activity also
 * starts and stops the Bluetooth listener service, whose local ready broadcast feeds scanSubject.
 * It runs a Play Core flexible in-app update check and shows a restart snackbar once a download
 * finishes. onCreate must build the pager before the tabs, because setupTabs relies on the
 * adapter's five pages.
 */
package com.seltatia.mdinr.home.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnPageChange;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.home.history_tab.HistoryFragmentImpl;
import com.seltatia.mdinr.home.message_tab.MessagesFragmentImpl;
import com.seltatia.mdinr.home.orders_tab.OrdersFragmentImpl;
import com.seltatia.mdinr.home.self_test_tab.SelfTestFragmentImpl;
import com.seltatia.mdinr.mdInrApplication;
import com.seltatia.mdinr.settings.reminders_utils.Contact;
import com.seltatia.mdinr.utils.BlockableViewPager;
import com.seltatia.mdinr.utils.bluetooth_utils.BleListenerService;

import app.ui.base.BaseLanguageActivity;
import app.view.ContactView;
import hometabs.HomePagerAdapter;
import app.home.HomeTab;
import legacy.LegacyApiHelper;
import language.Language;
import component.MeterConnection;
import app.navigation.Screen;
import moretab.MoreTabFragment;
import app.util.DialogUtils;
import app.util.InstanceHolder;
import app.util.IntentUtils;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

public class HomeActivity extends BaseLanguageActivity<ContactView.HomeViewListener> implements ContactView {

    @BindView(R.id.view_pager)
    BlockableViewPager mViewPager;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.header)
    View mHeader;

    /**
     * Custom view for the tab at index 3 that holds the must-read badge. setupTabs inflates a new
     * one on each call, so setMustReadCount always writes to the latest instance.
     */
    private ConstraintLayout messageTabView;
    
    /**
     * A BehaviorSubject starts at SELF_TEST, so a new subscriber gets the current tab at once;
     * onPageChange supplies later values.
     */
    private BehaviorSubject<HomeTab> tabSubject = BehaviorSubject.createDefault(HomeTab.SELF_TEST);
    /**
     * The PublishSubjects below replay nothing, so events sent before the presenter subscribes are
     * lost. This one is fed by onStart and onConfigurationChanged.
     */
    private PublishSubject<Integer> orientationSubject = PublishSubject.create();
    private PublishSubject<InstanceHolder> notifyNumberSubject = PublishSubject.create();
    private PublishSubject<InstanceHolder> backPressedSubject = PublishSubject.create();
    private PublishSubject<InstanceHolder> reviewMessagesSubject = PublishSubject.create();
    /**
     * Fed only by setOrientation, after the presenter has chosen which orientation to apply.
     */
    private PublishSubject<Integer> appliedOrientationSubject = PublishSubject.create();
    private PublishSubject<InstanceHolder> stopSubject = PublishSubject.create();
    private PublishSubject<InstanceHolder> tabTouchSubject = PublishSubject.create();
    private PublishSubject<InstanceHolder> insuranceSubject = PublishSubject.create();
    private PublishSubject<InstanceHolder> alertSubject = PublishSubject.create();
    private PublishSubject<InstanceHolder> scanSubject = PublishSubject.create();

    /**
     * Emits forceNeeded on every onStart, and false from requestInsuranceUpdate.
     */
    private PublishSubject<Boolean> forceNeededSubject = PublishSubject.create();

    /**
     * Read from the launch intent in onCreate and reset in onStop. The intent value therefore
     * reaches only the first onStart after creation; later starts emit false.
     */
    private boolean forceNeeded = false;

    private AppUpdateManager appUpdateManager;

    /**
     * One listener instance is kept so that the same reference is registered in onStart and
     * unregistered in onStop.
     */
    private InstallStateUpdatedListener installStateListener = this::onInstallStateChanged;

    /**
     * Registers the install listener, then queries update info asynchronously. Success goes to
     * startFlexibleUpdate and failure goes to logError.
     */
    private void initAppUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.registerListener(installStateListener);
        appUpdateManager.getAppUpdateInfo()
                .addOnSuccessListener(this::startFlexibleUpdate)
                .addOnFailureListener(HomeActivity::logError);
    }

    @Override
    protected Screen getTracker() {
        return Screen.HOME;
    }

    @Override
    public void askInsuranceChanged() {
        // onInsuranceConfirm is handed to the dialog as its listener and emits the insurance
        // event.
        DialogUtils.showDialogWithColors(this, R.string.insurance_title,
                R.string.insurance_has_changed,
                R.string.yes, R.string.no, this::onInsuranceConfirm, R.color.colorTabTextSelected, R.color.light_red);
    }

    @Override
    public void showMustReadDialog(int count) {
        // The count is formatted into the message text. OK dismisses the dialog and opens the
        // Messages tab at index 3.
        DialogUtils.showTextDialogWithListener(this, R.string.dialog_reviewing_important_messages_title,
                String.format(getString(R.string.dialog_reviewing_important_messages_msg), count),
                R.string.ok, this::onReviewMessagesOk, R.color.blue);
    }

    /**
     * getTabAt returns null for an index outside the tabs, so this skips the selection quietly,
     * whereas selectTabAt would throw.
     */
    private void selectTabSafely(int index) {
        TabLayout.Tab tab = mTabLayout.getTabAt(index);
        if (tab != null) {
            tab.select();
        }
    }

    /**
     * Landscape hides both the tab bar and the header. Swiping is enabled only in portrait and
     * disabled for every other orientation.
     */
    @Override
    public void setOrientation(int orientation) {
        // The applied orientation is emitted before the views change. For example, landscape hides
        // the bar and header and turns swiping off.
        appliedOrientationSubject.onNext(orientation);
        mTabLayout.setVisibility(orientation == Configuration.ORIENTATION_LANDSCAPE? View.GONE : View.VISIBLE);
        mHeader.setVisibility(orientation == Configuration.ORIENTATION_LANDSCAPE? View.GONE : View.VISIBLE);
        mViewPager.setSwipeEnabled(orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    @Override
    public void showNetworkError() {
        DialogUtils.showSimpleDialog(this, R.string.no_internet_connection,
                R.string.no_internet_connection_message, R.string.ok);
    }

    @Override
    public void showMessagesError() {
        DialogUtils.showSimpleDialog(this, R.string.support_message_error_dialog_title,
                R.string.support_message_error_dialog_msg, R.string.ok_caps);
    }

    @Override
    public void setBleListenerRunning(Boolean startBleListener) {

        if (startBleListener) {
            Intent intentForeground = new Intent(this, BleListenerService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 on, a service that will run in the foreground has to be started with
                // startForegroundService.
                startForegroundService(intentForeground);
            } else {
                startService(intentForeground);
            }

            Log.d("blelistener", "REGISTER RECEIVER");
            // The receiver listens only through LocalBroadcastManager, so only broadcasts sent
            // inside this process with this action reach it.
            LocalBroadcastManager.getInstance(this).registerReceiver(readyReceiver,
                    new IntentFilter("com.seltatia.mdinr.utils.bluetooth_utils.ACTION_READY_TO_CONNECT"));
        } else {
            stopService(new Intent(this, BleListenerService.class));
            LocalBroadcastManager.getInstance(this).unregisterReceiver(readyReceiver);
        }

    }

    /**
     * Each ready-to-connect broadcast is forwarded to scanSubject, which observeMeterReady exposes.
     */
    BroadcastReceiver readyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("blelis", "received scan notification");
            scanSubject.onNext(InstanceHolder.instance);
        }
    };

    @Override
    public void setMustReadCount(int count) {
        // The lookup goes through the current messageTabView. After onLanguageChanged inflates a
        // new one, the badge shows the layout default until this method runs again.
        TextView reviewdMsgsCount = messageTabView.findViewById(R.id.tv_must_read_msg_count);

        // For counts of zero or below the badge is INVISIBLE, keeping its space, and the old text
        // stays. For example, a count of 5 makes it visible with the text "5".
        reviewdMsgsCount.setVisibility(count <= 0 ? View.INVISIBLE : View.VISIBLE);

        if (count > 0) {
            reviewdMsgsCount.setText(String.valueOf(count));
        }
    }

    /**
     * Jumps to the first tab and installs tab touch listeners with enabled true. Those listeners
     * return false, so taps still switch tabs normally.
     */
    @Override
    public void unblockTabs() {
        selectTabSafely(0);
        setTabsTouchEnabled(true);
        mViewPager.setSwipeEnabled(true);
    }

    /**
     * With enabled false, the tab listeners consume every touch. A tap on any tab except index 3 is
     * then reported through tabTouchSubject instead of switching tabs.
     */
    @Override
    public void blockTabs() {
        setTabsTouchEnabled(false);
        mViewPager.setSwipeEnabled(false);
    }

    @Override
    public Observable<InstanceHolder> observeBackPressed() {
        return backPressedSubject;
    }

    @Override
    public MeterConnection createPresenter() {
        // Gives the factory this activity as the view, so the presenter parts it builds can call
        // back into it.
        return new HomePresenterFactory(this);
    }

    @Override
    public void scheduleTestDueReminder(Long secondsUntilDue) {

        // On API 23 and later this returns without doing anything. Only older versions pass the
        // delay on, matching the init in onCreate.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return;
        }

        LegacyApiHelper.scheduleTestDueReminder(secondsUntilDue);
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_layout);

        // Binding has to follow setContentView, because the views are looked up in the inflated
        // layout. Until then the @BindView fields are null.
        ButterKnife.bind(this);

        // Same API 23 gate as in scheduleTestDueReminder: the legacy helper is set up only where
        // it is also used.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            LegacyApiHelper.init();

        // The adapter must be set before setupTabs calls setupWithViewPager, which creates one tab
        // per page; the getTabAt(0..4) calls depend on those five pages.
        setupViewPager();
        setupTabs();
        initAppUpdate();

        forceNeeded = getIntent().getBooleanExtra("force_needed", false);

    }

    /**
     * Uses the same "force_needed" key that onCreate reads with getBooleanExtra from the launch
     * intent.
     */
    public static Bundle createForceNeededArgs(Boolean isNeeded) {
        Bundle args = new Bundle();
        args.putBoolean("force_needed", isNeeded);
        return args;
    }

    @Override
    @SuppressLint("CheckResult")
    public void onBindPresenter(HomeViewListener model) {
        // Only delegates to the base class; nothing is subscribed here.
        super.onBindPresenter(model);
    }

    private void setupViewPager() {

        // Titles follow HomeTab.values() order, while the fragments are listed by hand. Both must
        // keep the same order; the five fragments are the pages, the titles past them go unused.
        int tabsCount = HomeTab.values().length;

        CharSequence[] tabTitles = new CharSequence[tabsCount];

        // Example: with five HomeTab values, titles 0 to 4 come from each value's title resource
        // in enum order.
        for (int i = 0; i < tabsCount; i++) {
            tabTitles[i] = getString(HomeTab.values()[i].getTitleRes());
        }

        HomePagerAdapter adapter = new HomePagerAdapter(getSupportFragmentManager(), new Fragment[]{new SelfTestFragmentImpl(), new HistoryFragmentImpl(), new OrdersFragmentImpl(),
                MessagesFragmentImpl.newInstance(), new MoreTabFragment()}, tabTitles);
        mViewPager.setAdapter(adapter);
        // With five pages, a limit of 4 keeps every page attached, so switching tabs does not
        // recreate fragments.
        mViewPager.setOffscreenPageLimit(4);
    }

    private void setupTabs() {

        // Inflated with a null parent, which is why InflateParams is suppressed; the tab supplies
        // the layout params once the view is attached.
        messageTabView = (ConstraintLayout) LayoutInflater.from(this).inflate(R.layout.layout_message_tab, null);
        TextView messageText = messageTabView.findViewById(R.id.tv_msg_label);
        // A color state list lets the label color follow the tab's selected state, like the
        // selector icons on the other tabs.
        messageText.setTextColor(getResources().getColorStateList(R.color.msg_text_selector));

        // setupWithViewPager rebuilds the tabs from the adapter titles, so the icons and the
        // custom view must be set after it, in the fragment order.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.getTabAt(0).setIcon(R.drawable.ic_tab_self_test_selector);
        mTabLayout.getTabAt(1).setIcon(R.drawable.ic_tab_history_selector);
        mTabLayout.getTabAt(2).setIcon(R.drawable.ic_tab_orders_selector);
        mTabLayout.getTabAt(3).setCustomView(messageTabView);
        mTabLayout.getTabAt(4).setIcon(R.drawable.ic_tab_more_selector);
    }

    @OnPageChange()
    void onPageChange(int position) {
        // The page position indexes HomeTab.values(), so the enum order must match the fragment
        // order. The requested orientation is set before the tab is emitted.
        setRequestedOrientation(HomeTab.values()[position].getOrientation());
        tabSubject.onNext(HomeTab.values()[position]);
    }

    @Override
    public Observable<HomeTab> observeSelectedTab() {
        return tabSubject;
    }

    @Override
    public void setTestStatusCode(Integer status) {
        handleSelfTestStatus(status);
    }

    @Override
    public Observable<Integer> observeOrientation() {
        return orientationSubject;
    }

    @Override
    public Observable<Integer> observeOrientationApplied() {
        return appliedOrientationSubject;
    }

    @Override
    public Observable<InstanceHolder> observeStopped() {
        return stopSubject;
    }

    public void selectTabAt(int position) {
        // No null check here: an index with no tab throws a NullPointerException.
        mTabLayout.getTabAt(position).select();
    }

    @Override
    public Observable<InstanceHolder> observeMeterReady() {
        return scanSubject;
    }

    @Override
    public void showMessagesTab() {
        selectTabSafely(3);
    }

    @Override
    public void showServiceError() {
        DialogUtils.showSimpleDialog(this, R.string.support_message_error_dialog_title,
                R.string.service_unavailable, R.string.ok_caps);
    }

    @Override
    public Observable<Boolean> observeForceNeeded() {
        return forceNeededSubject;
    }

    @Override
    public Observable<InstanceHolder> observeBlockedTabTouch() {
        return tabTouchSubject;
    }

    @Override
    public Observable<InstanceHolder> observeLogout() {
        return alertSubject;
    }

    @Override
    public Observable<InstanceHolder> observeNotifyContact() {
        return notifyNumberSubject;
    }

    @Override
    public void requestInsuranceUpdate() {
        // Sends false first, so subscribers see the force flag cleared before the insurance
        // request arrives.
        forceNeededSubject.onNext(false);
        insuranceSubject.onNext(InstanceHolder.instance);
    }

    @Override
    public Observable<InstanceHolder> observeInsuranceUpdate() {
        return insuranceSubject;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back navigation never runs; only the presenter
        // reacts.
        backPressedSubject.onNext(InstanceHolder.instance);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientationSubject.onNext(newConfig.orientation);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        // Only a true extra emits, and it is then removed so later resumes with the same intent do
        // not emit again; a false extra stays.
        if (intent.hasExtra("notify_number_key")) {

            if (intent.getBooleanExtra("notify_number_key", false)) {
                intent.removeExtra("notify_number_key");
                notifyNumberSubject.onNext(InstanceHolder.instance);
            }

        }

        // A one-shot flag from the settings: it opens the first tab once and is then cleared.
        if (mdInrApplication.getSettings().shouldOpenFirstTab()) {
            selectTabAt(0);
            mdInrApplication.getSettings().setOpenFirstTab(false);
        }

        // TO HANDLE THE RESULT OF THE UPDATE
        if (appUpdateManager != null) {
            // The install status is re-queried on every resume. DOWNLOADED shows the same restart
            // snackbar as the listener does.
            appUpdateManager.getAppUpdateInfo()
                    .addOnSuccessListener(this::onAppUpdateStateChanged);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStop unregisters the update listener, so a return to the screen registers it again.
        if (appUpdateManager != null)
            appUpdateManager.registerListener(installStateListener);
        // Emits the current orientation on each start, so the presenter has a value before any
        // configuration change.
        orientationSubject.onNext(getResources().getConfiguration().orientation);
        forceNeededSubject.onNext(forceNeeded);
    }

    @Override
    protected void onStop() {
        forceNeeded = false;
        // Any exception from these calls is printed and swallowed, so stopSubject still emits and
        // super.onStop still runs.
        try {
            stopService(new Intent(this, BleListenerService.class));
            LocalBroadcastManager.getInstance(this).unregisterReceiver(readyReceiver);
            if (appUpdateManager != null)
                appUpdateManager.unregisterListener(installStateListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stop event is emitted before super.onStop.
        stopSubject.onNext(InstanceHolder.instance);
        super.onStop();
    }

    private void showUpdateSnackbar() {
        // The snackbar is anchored to home_container. A duration of 10000 is read as milliseconds,
        // so it shows for ten seconds. Its Restart action calls completeUpdate.
        Snackbar.make(findViewById(R.id.home_container), getString(R.string.popup_update),
                        10000)
                .setAction(getString(R.string.generic_restart), this::onRestartClicked)
                .setActionTextColor(getResources().getColor(R.color.white))
                .show();
    }

    private void onInstallStateChanged(InstallState state) {
        // Every install status other than DOWNLOADED is ignored.
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateSnackbar();
        }
    }

    private void onAppUpdateStateChanged(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateSnackbar();
        }
    }

    private void onRestartClicked(View view) {
        // completeUpdate installs the downloaded update and restarts the app.
        appUpdateManager.completeUpdate();
    }

    private void startFlexibleUpdate(AppUpdateInfo appUpdateInfo) {
        // The flow starts only if an update is available and the flexible type is allowed for it;
        // otherwise nothing happens.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            try {
                // 34 is passed as the request code for the update flow's activity result.
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this,
                        34);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    private static void logError(Exception exception) {
        exception.printStackTrace();
    }

    /**
     * Returns !enabled: with enabled false every touch is consumed. ACTION_UP on a tab other than
     * index 3 then emits on tabTouchSubject.
     */
    private boolean onTabTouch(int pos, boolean enabled, View v, MotionEvent event) {

        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP) {

            // Index 3 is the Messages tab. Taps on it never emit, but while tabs are disabled they
            // are still consumed by the return value below.
            if (pos != 3) {

                if (!enabled) {
                    tabTouchSubject.onNext(InstanceHolder.instance);
                }
            }

        }
        // true consumes the event so TabLayout never sees it; false passes it on for normal
        // selection.
        return !enabled;
    }

    private void onReviewMessagesOk(DialogInterface dialog, int i) {
        dialog.dismiss();
        // After the must-read dialog, the Messages tab is opened.
        selectTabSafely(3);
    }

    private void onInsuranceConfirm(DialogInterface dialog, int i) {
        // Emits the same event as requestInsuranceUpdate, without pushing to forceNeededSubject.
        insuranceSubject.onNext(InstanceHolder.instance);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setTabsTouchEnabled(boolean enabled) {
        // Child 0 of the TabLayout is cast to LinearLayout, the strip of tab views. Each call
        // replaces the listeners with ones capturing the new enabled value.
        LinearLayout tabStrip = (LinearLayout) mTabLayout.getChildAt(0);
        int childCount = tabStrip.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final int pos = i;
            tabStrip.getChildAt(pos).setOnTouchListener((v, event) -> {
                return onTabTouch(pos, enabled, v, event);
            });
        }
    }

    @Override
    public void notifyContact(Contact contact) {
        // A null contact is ignored and no SMS is sent.
        if (contact != null) {
            IntentUtils.sendSms(contact.getNumber(), "Some test message", this);
        }
    }

    @Override
    public void onLanguageChanged(Language language) {
        super.onLanguageChanged(language);
        Log.d("HomeAct", "updateView");
        // The position is captured before the rebuild, because setupWithViewPager resets the
        // selection.
        int pos = mTabLayout.getSelectedTabPosition();
        // Builds a new adapter and new fragments, so titles and pages are read again in the new
        // language.
        setupViewPager();
        setupTabs();
        selectTabAt(pos);
    }
}
