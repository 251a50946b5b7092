/*
 * Drives the home screen header. It renders the title, left button, right button, logo and
 * page-name state that the presenter pushes, and it turns taps into events on PublishSubjects that
 * the presenter can observe. onBindPresenter wires each presenter stream to one setter, and
 * updateHeaderForPage also swaps the right button for the reorder status button on the orders
 * page. A logout tap only emits an event; confirming the dialog from showLogoutDialog emits a
 * second event and resets the stored last test day. Each online tap disables the reorder status
 * button, and it stays disabled until enableCheckStatus runs, which showReorderFailed also calls.
 */
package com.seltatia.mdinr.home.header;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.mdInrApplication;

import app.storage.UserData;

import app.view.ReportView;

import app.base.BaseFragment;

import app.util.CookieUtils;

import header.HeaderPresenter;

import io.reactivex.subjects.PublishSubject;

import app.util.DialogResultHandler;
import app.util.DialogUtils;
import app.util.InstanceHolder;
import app.util.IntentUtils;
import app.util.NetworkUtils;

import io.reactivex.Observable;

import app.mvp.BasePresenter;

/**
 * The fragment is both the header view and the view half of HeaderPresenter, which createPresenter
 * builds with this instance.
 */
public class HeaderFragmentImpl extends BaseFragment<ReportView.ReportViewCallbacks> implements ReportView{

    /**
     * Clicks on this view are routed by the binding to onLogoutClick, so the left button acts as
     * the logout trigger.
     */
    @BindView(R.id.leftButton)
    TextView mLeftButton;
    @BindView(R.id.rightButton)
    ImageView mRightButton;
    /**
     * This view is optional in the layout, so the binding can leave this field null.
     */
    @BindView(R.id.fab_check_reorder_status)
    ImageView checkStatusButton;
    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.pageName)
    TextView mPageName;

    /**
     * Each subject is handed out by exactly one observe method: logoutClicks by observeLogoutClick,
     * logoutConfirmed by observeLogoutConfirmed, rightButtonClicks by observeSettingsClick,
     * checkReorderClicks by observeCheckReorder.
     */
    private PublishSubject<InstanceHolder> logoutClicks = PublishSubject.create();
    private PublishSubject<InstanceHolder> logoutConfirmed = PublishSubject.create();
    private PublishSubject<InstanceHolder> rightButtonClicks = PublishSubject.create();
    private PublishSubject<InstanceHolder> checkReorderClicks = PublishSubject.create();

    /**
     * Read once in the constructor from the application settings; onLogoutConfirmed uses it to
     * reset the last test day.
     */
    private UserData session;

    public HeaderFragmentImpl() {
        session = mdInrApplication.getSettings();
    }

    @Override
    public void showMustReadDialog(int count) {
        // The OK listener is a no-op. count is substituted into the message template.
        DialogUtils.showTextDialogWithListener(getActivity(), R.string.dialog_reviewing_important_messages_title,
                String.format(getString(R.string.dialog_reviewing_important_messages_msg), count),
                R.string.ok, HeaderFragmentImpl::ignoreDialogClick, R.color.blue);
    }

    @Override
    public void showReorderFailed() {
        // The button is re-enabled first, so the user can try again while or after this failure
        // dialog is shown.
        enableCheckStatus();
        String firstMsg = getString(R.string.please_call_mdinr);
        // Each of the three strings is a template filled with the application display name.
        firstMsg= String.format(firstMsg, mdInrApplication.getAppDisplayName());

        String secondMsg = getString(R.string.please_call_mdinr_service);
        secondMsg = String.format(secondMsg, mdInrApplication.getAppDisplayName());

        String callBtn = getString(R.string.call_mdinr);
        callBtn = String.format(callBtn, mdInrApplication.getAppDisplayName());

        // onCallClicked closes this dialog and chains into the call dialog. dismissDialog only
        // closes it.
        DialogUtils.showDialogStrings(getActivity(), firstMsg, secondMsg, callBtn,
                getString(R.string.dismiss),
                this::onCallClicked, HeaderFragmentImpl::dismissDialog,
                R.color.colorTabTextSelected, R.color.light_red);
    }

    @Override
    public Observable<InstanceHolder> observeLogoutConfirmed() {
        return logoutConfirmed;
    }

    @Override
    public void disableCheckStatus() {
        // Paired with enableCheckStatus, which enables the button again.
        checkStatusButton.setEnabled(false);
    }

    @Override
    public Observable<InstanceHolder> observeSettingsClick() {
        return rightButtonClicks;
    }

    @Override
    public Observable<InstanceHolder> observeLogoutClick() {
        return logoutClicks;
    }

    @Override
    public void clearCookies() {
        // Cookies are cleared only below Android M (API 23); on M and newer this method does
        // nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            CookieUtils.clearCookies();
        }
    }

    @Override
    public void onBindPresenter(ReportView.ReportViewCallbacks presenter) {
        super.onBindPresenter(presenter);
        Log.d("Check", "FOO");
        // Each presenter stream feeds exactly one setter below, so every emitted value lands
        // directly on a header view.
        observe(presenter.observePageTitle()).subscribe(this::updateHeaderForPage);
        observe(presenter.observeLeftButtonText()).subscribe(this::setLeftButtonText);
        observe(presenter.observeRightButtonVisibility()).subscribe(this::setRightButtonVisibility);
        observe(presenter.observeLogoVisibility()).subscribe(this::setLogoVisibility);
        observe(presenter.observePageNameVisibility()).subscribe(this::setPageNameVisibility);
        observe(presenter.observeLeftButtonVisibility()).subscribe(this::setLeftButtonVisibility);
        observe(presenter.observeRightButtonImage()).subscribe(this::setRightButtonImage);
    }

    /**
     * titleRes is a string resource id. The orders page shows the check status button in place of
     * the right button.
     */
    private void updateHeaderForPage(Integer titleRes){
        // Example: the orders_title resource shows checkStatusButton and hides mRightButton; any
        // other title does the reverse. A later emission from observeRightButtonVisibility can
        // still change mRightButton.
        if(titleRes == R.string.orders_title) {
            checkStatusButton.setVisibility(View.VISIBLE);
            mRightButton.setVisibility(View.GONE);
        }
        else {
            checkStatusButton.setVisibility(View.GONE);
            mRightButton.setVisibility(View.VISIBLE);
        }
        mPageName.setText(getString(titleRes));
    }

    /**
     * textRes is a string resource id resolved with getString.
     */
    private void setLeftButtonText(Integer textRes){
        mLeftButton.setText(getString(textRes));
    }

    private void setRightButtonVisibility(Integer visibility){
        // visibility must be View.VISIBLE, View.INVISIBLE or View.GONE.
        mRightButton.setVisibility(visibility);
    }

    private void setLogoVisibility(Integer visibility){
        logo.setVisibility(visibility);
    }

    private void setPageNameVisibility(Integer visibility){
        mPageName.setVisibility(visibility);
    }

    private void setLeftButtonVisibility(Integer visibility){
        mLeftButton.setVisibility(visibility);
    }

    /**
     * imageRes is a drawable resource id.
     */
    private void setRightButtonImage(Integer imageRes){
        mRightButton.setImageResource(imageRes);
    }

    @Override
    public Observable<InstanceHolder> observeCheckReorder() {
        return checkReorderClicks;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated with a null parent, so layout parameters from the container are
        // not applied to the root view.
        return inflater.inflate(R.layout.home_header_layout, null);
    }

    @Override
    public BasePresenter createPresenter() {
        return new HeaderPresenter(this);
    }

    @Override
    public void showLogoutDialog() {
        // Only the confirm button gets a listener here, so logoutConfirmed emits only when the
        // user confirms.
        DialogUtils.showDialogWithColors(getContext(), R.string.log_out, R.string.logout_accept,
                R.string.log_out, R.string.cancel,
                this::onLogoutConfirmed, R.color.colorTabTextSelected, R.color.light_red);
    }

    /**
     * Dismisses the dialog, notifies observeLogoutConfirmed subscribers, then resets the stored last
     * test day.
     */
    private void onLogoutConfirmed(DialogInterface dialog, int ignored) {
        // The dialog closes before the event is emitted and the session is changed.
        dialog.dismiss();
        logoutConfirmed.onNext(InstanceHolder.instance);
        session.resetLastTestDay();
    }

    /**
     * A no-op listener for dialogs whose API requires one but whose button needs no action.
     */
    private static void ignoreDialogClick(DialogInterface dialog, int ignored) {
    }

    private void onCallConfirmed(DialogInterface dialog, int ignored) {
        // Dials the same string shown in the call dialog, taken from
        // mdInrApplication.getCustomerPhoneNumber().
        IntentUtils.dialNumber(mdInrApplication.getCustomerPhoneNumber(), requireContext());
        dialog.dismiss();
    }

    private void onCallClicked(DialogInterface dialog, int ignored) {
        // The failure dialog is closed before the call dialog opens, so the two are not stacked.
        dialog.dismiss();
        showCallDialog();
    }

    private static void dismissDialog(DialogInterface dialog, int ignored) {
        dialog.dismiss();
    }

    private void showCallDialog() {
        String phoneNumber = mdInrApplication.getCustomerPhoneNumber();
        // Confirming dials through onCallConfirmed; cancel is given no listener.
        DialogUtils.showMessageDialog(getContext(), R.string.call, phoneNumber,
                R.string.call, R.string.cancel,
                this::onCallConfirmed, R.color.colorTabTextSelected, R.color.light_red);
    }

    /**
     * The binding routes right button taps here; the event reaches subscribers of
     * observeSettingsClick.
     */
    @OnClick
    @Optional
    void onRightButtonClick() {
        rightButtonClicks.onNext(InstanceHolder.instance);
    }

    @OnClick
    @Optional
    void onCheckReorderClick() {
        // Does nothing when getActivity() returns null. Offline, the dialog is shown and the button stays
        // enabled.
        if (getActivity() != null) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                // Disabled before emitting so repeated taps send no further requests until
                // enableCheckStatus runs.
                checkStatusButton.setEnabled(false);
                checkReorderClicks.onNext(InstanceHolder.instance);
            } else {
                showNoInternetDialog();
            }
        }
    }

    /**
     * A tap only emits to observeLogoutClick subscribers; this method does not open the logout
     * dialog itself.
     */
    @OnClick
    @Optional
    void onLogoutClick() {
        logoutClicks.onNext(InstanceHolder.instance);
    }

    private void showNoInternetDialog() {
        DialogUtils.showSimpleDialog(getContext(), R.string.no_internet_connection,
                R.string.no_internet_connection_message,R.string.ok);
    }

    @Override
    public void enableCheckStatus() {
        checkStatusButton.setEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume the organization id picks the logo: a primary result sets the drawable
        // from showRcsLogo, and a secondary result sets the one from showMdLogo.
        DialogResultHandler.dispatchResult(mdInrApplication.getOrganizationId(), new DialogResultHandler.ResultListener() {
            @Override
            public void onSecondary() {
                showMdLogo();
            }

            @Override
            public void onPrimary() {
                showRcsLogo();
            }
        });
        mLeftButton.setSelected(true);
    }

    public void showRcsLogo() {
        logo.setImageResource(R.drawable.ic_rcs_logo_white);
    }

    public void showMdLogo() {
        logo.setImageResource(R.drawable.ic_md_logo_white);
    }

    @Override
    public void refresh() {
        // Refreshing only clears root_container; the header views keep their current state.
        clearContainer(R.id.root_container);
    }
}
