/*
 * Shows the More tab and turns its UI into streams for the presenter made by createPresenter.
 * Button taps emit their view id on clickSubject, and attaching emits MORE on tabSubject and then
 * the sub-screen found in root_container on subScreenSubject. showFaq, showTerms, openUrl,
 * sendSupportEmail and showInsuranceError act on the screen when called, and the two sub-screen
 * methods also announce the new screen first. All streams are PublishSubjects, so a value reaches
 * only observers already subscribed when it is emitted; nothing is replayed.
 */
package com.seltatia.mdinr.home.more_tab.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import app.util.DialogResultHandler;
import app.util.DialogUtils;
import app.util.InstanceHolder;
import app.util.IntentUtils;

import com.seltatia.lincare.mdinr.R;
import com.seltatia.mdinr.home.more_tab.faq.FAQsFragment;
import com.seltatia.mdinr.home.more_tab.faq.FaqTextFragment;
import com.seltatia.mdinr.home.more_tab.faq.TermsAndConditionsFragment;
import com.seltatia.mdinr.mdInrApplication;

import app.view.ScheduleView;

import base.BaseMvpFragment;
import app.home.HomeTab;

import io.reactivex.subjects.PublishSubject;

import moretab.MoreFragmentDelegate;

import io.reactivex.Observable;

import app.mvp.BasePresenter;

public class MoreFragmentImpl extends BaseMvpFragment<ScheduleView.ScheduleViewCallbacks> implements ScheduleView {

    @BindView(R.id.img_app_logo)
    ImageView appLogoImageView;
    private PublishSubject<Integer> clickSubject = PublishSubject.create();
    private PublishSubject<InstanceHolder> dialogSubject = PublishSubject.create();
    private PublishSubject<HomeTab> subScreenSubject = PublishSubject.create();
    private PublishSubject<HomeTab> tabSubject = PublishSubject.create();

    /**
     * Reads whichever fragment sits in the activity's root_container and emits the matching
     * sub-screen; any other fragment, or none, emits nothing. getActivity() must be non-null when
     * this runs.
     */
    private void updateSelectedTab() {
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.root_container);
        if (fragment instanceof TermsAndConditionsFragment) {
            subScreenSubject.onNext(HomeTab.TERMS);
        } else if (fragment instanceof FAQsFragment) {
            subScreenSubject.onNext(HomeTab.FAQ);
        } else if (fragment instanceof FaqTextFragment) {
            subScreenSubject.onNext(HomeTab.FAQ_DETAIL);
        }
    }

    @Override
    public Observable<InstanceHolder> observeNext() {
        return dialogSubject;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.home_more_layout, container, false);
    }

    @Override
    public BasePresenter createPresenter() {
        return new MoreFragmentDelegate(this);
    }

    @Override
    public Observable<HomeTab> observeMoreShown() {
        return tabSubject;
    }

    @Override
    public Observable<Integer> observeButtonClick() {
        return clickSubject;
    }

    /**
     * url must parse to a URI some installed app can view, or startActivity throws.
     */
    @Override
    public void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public Observable<HomeTab> observeSubScreen() {
        return subScreenSubject;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the logo on every resume: DialogResultHandler receives the organization id,
        // and the callback it runs sets either the MD logo (onPrimary) or the RCS logo
        // (onSecondary).
        DialogResultHandler.dispatchResult(mdInrApplication.getOrganizationId(), new DialogResultHandler.ResultListener() {
            @Override
            public void onPrimary() {
                showMdLogo();
            }

            @Override
            public void onSecondary() {
                showRcsLogo();
            }
        });
    }

    public void showRcsLogo() {
        appLogoImageView.setImageResource(R.drawable.ic_rcs_logo_color);
    }

    @Override
    public void attachView(ScheduleView.ScheduleViewCallbacks view) {
        // MORE is emitted before updateSelectedTab, so an observer of both streams sees the tab
        // before any sub-screen value.
        super.attachView(view);
        tabSubject.onNext(HomeTab.MORE);
        updateSelectedTab();
    }

    public void showMdLogo() {
        appLogoImageView.setImageResource(R.drawable.ic_md_logo_color);
    }

    @Override
    public void showInsuranceError() {
        // Shows insurance_title, insurance_request_failed and a close button only; nothing is
        // emitted on any subject.
        DialogUtils.showSimpleDialog(getContext(), R.string.insurance_title, R.string.insurance_request_failed, R.string.close);
    }

    @Override
    public void showFaq() {
        // The FAQ sub-screen is announced before the fragment swap, and the fragment is added
        // under the enum name "FAQ" as its tag.
        subScreenSubject.onNext(HomeTab.FAQ);
        replaceFragment(new FAQsFragment(), HomeTab.FAQ.name(), R.id.root_container);
    }

    @Override
    public void sendSupportEmail() {
        // The subject string's format argument is the app name; the message string is used
        // unformatted, and the activity is handed on to IntentUtils.
        IntentUtils.sendEmail(mdInrApplication.getCustomerSupportEmail(),String.format(getResources().getString(R.string.support_email_subject), mdInrApplication.getAppName()), getResources().getString(R.string.support_email_message), getActivity());
    }

    @Override
    public void showTerms(Integer count) {
        // The screen is announced as TERMS, then TermsAndConditionsFragment is put into
        // root_container under the tag "TERMS".
        subScreenSubject.onNext(HomeTab.TERMS);
        replaceFragment(TermsAndConditionsFragment.newInstance(), HomeTab.TERMS.name(), R.id.root_container);
    }

    /**
     * Only the view id is emitted; which button maps to what is decided by whoever observes
     * observeButtonClick.
     */
    @OnClick
    void onClick(View view) {
        clickSubject.onNext(view.getId());
    }
}
