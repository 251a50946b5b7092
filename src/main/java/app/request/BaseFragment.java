/*
 * Base fragment that inflates a layout chosen by the subclass, binds its views with ButterKnife,
 * and then calls initViews once the view exists.
 */
package app.request;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import app.mvp.MvpPresenter;

import ui.MvpFragment;

public abstract class BaseFragment<P extends MvpPresenter> extends MvpFragment<P> {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent, so the root's layout params are not taken from container.
        View view = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after binding in onCreateView, so bound fields are already set here.
        initViews();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();


}
