/*
 * Sends result-bearing calls through a fragment, so the fragment's own result callbacks receive
 * them. Everything else inherited acts on whichever activity hosts the fragment at the time of the
 * call.
 */
package app.activityhelper.impl;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * ActivityHelper on a fragment: starts and permission requests go through the fragment, so their
 * results come back to it; the rest acts on its current activity.
 */
public class FragmentBackedHelper extends ActivityBackedHelper {

    private final Fragment fragment;

    public FragmentBackedHelper(Fragment fragment) {
        // The parent's activity field stays null; every inherited use goes through the overridden
        // getActivity.
        super(null);
        this.fragment = fragment;
    }

    @Override
    protected Activity getActivity() {
        // requireActivity throws while the fragment is not attached, so helper calls must come
        // while it is attached.
        return fragment.requireActivity();
    }

    @Override
    protected void startForResult(Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void requestPermissions(String[] permissions, int requestCode) {
        fragment.requestPermissions(permissions, requestCode);
    }
}
