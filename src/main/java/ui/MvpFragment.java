/*
 * Ties a fragment's view lifecycle to its hosting activity, which must implement BaseView.
 * onViewCreated binds the views and calls PresenterLifecycle.createForView, the first onStart
 * attaches this view, and onDestroyView detaches it and signals viewDestroys. Streams passed
 * through bind complete on that signal, and setPresenter runs the four empty hooks in a fixed
 * order for subclasses to fill.
 */
package ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.activityhelper.TypeRegistry;

import butterknife.ButterKnife;
import app.mvp.view.PresentedView;
import app.util.FragmentUtils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import presenter.ActivityCallbacks;
import presenter.PresenterLifecycle;

import views.BaseView;

/**
 * Base of the fragments that are child views of a screen activity. The fragment's presenter lives
 * with its activity's; it is built when the fragment's view is created, takes the fragment as its
 * view on the first start after that and gives it back when the view is destroyed. The fragment
 * binds the presenter's streams in the presenter hook it overrides; they end with its view.
 */
public abstract class MvpFragment<P> extends Fragment implements PresentedView<P> {

    /**
     * Emits once per destroyed view; a PublishSubject replays nothing, so a stream bound after one
     * destroy stops only at the next.
     */
    private final PublishSubject<Object> viewDestroys = PublishSubject.create();
    private ActivityCallbacks host;
    /**
     * onStart runs on every return to the foreground, so this flag attaches once per view;
     * onDestroyView clears it so that a view recreated from the back stack attaches again.
     */
    private boolean presenterAttached;

    private BaseView screen() {
        // Throws ClassCastException when the activity does not implement BaseView.
        return (BaseView) requireActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        PresenterLifecycle.createForView(screen(), this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!presenterAttached) {
            presenterAttached = true;
            PresenterLifecycle.attachView(screen(), this);
        }
    }

    @Override
    public void onDestroyView() {
        presenterAttached = false;
        // Detaches before viewDestroys fires, and both happen before super.onDestroyView while the
        // views bound in onViewCreated still exist.
        PresenterLifecycle.detachView(screen(), this);
        viewDestroys.onNext(this);
        super.onDestroyView();
    }

    /**
     * The activity passes every result on; this fragment's router takes the ones it is after.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // host must have been set through attachHost before any result arrives; resultCode is
        // reduced to whether it equals RESULT_OK.
        host.handleActivityResult(resultCode == Activity.RESULT_OK, TypeRegistry.create(requestCode), data);
    }

    @Override
    public void attachHost(ActivityCallbacks host) {
        this.host = host;
    }

    @Override
    public void setPresenter(P presenter) {
        attachView(presenter);
        bindPresenter(presenter);
        bindContract(presenter);
        onBindPresenter(presenter);
    }

    public void attachView(P presenter) {
    }

    public void bindPresenter(P presenter) {
    }

    public void bindContract(P presenter) {
    }

    public void onBindPresenter(P presenter) {
    }

    /**
     * The stream until this fragment's view is destroyed.
     */
    protected <T> Observable<T> bind(Observable<T> source) {
        return source.takeUntil(viewDestroys);
    }

    protected <T> Observable<T> bindToLifecycle(Observable<T> source) {
        return bind(source);
    }

    protected <T> Observable<T> observe(Observable<T> source) {
        return bind(source);
    }

    /**
     * Shows the fragment in the activity's container, on the back stack under the tag.
     */
    protected void replaceFragment(Fragment fragment, String tag, int containerId) {
        FragmentUtils.replaceFragment((AppCompatActivity) requireActivity(), fragment, tag, containerId);
    }

    /**
     * Takes every fragment shown through replaceFragment off the container again.
     */
    protected void clearContainer(int containerId) {
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        if (!FragmentUtils.isFragmentAbsent(activity, containerId)) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the activity's support
            // back stack; nothing is popped while the container is empty.
            activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
