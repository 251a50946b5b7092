/*
 * Carries out ActivityHelper calls on an activity. A start resolves the target class from
 * TypeRegistry and reuses the token's index as the request code, and a permission request reuses
 * that same index. finish and cancel set the activity result before closing it. Subclasses
 * override getActivity, startForResult and requestPermissions to route through another host, so
 * every other method reaches the activity only through getActivity. The bundle field is the state
 * that is saved, restored and returned as result extras.
 */
package app.activityhelper.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import app.activityhelper.ActivityHelper;
import app.activityhelper.TypeRegistry;

/**
 * ActivityHelper on an activity. A token opens the activity class the registry gives for it, and
 * its index is the request code. The helper's bundle is the result data that finish() returns.
 */
public class ActivityBackedHelper implements ActivityHelper {

    private final Activity activity;
    /**
     * Starts empty. setBundle and restoreState store the passed reference itself, so later edits
     * to that bundle by its owner show up in what finish returns.
     */
    private Bundle bundle = new Bundle();

    public ActivityBackedHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Every method goes through this accessor rather than the field, so a subclass can supply the
     * host activity at call time.
     */
    protected Activity getActivity() {
        return activity;
    }

    protected void startForResult(Intent intent, int requestCode) {
        getActivity().startActivityForResult(intent, requestCode);
    }

    protected void requestPermissions(String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(getActivity(), permissions, requestCode);
    }

    @Override
    public void startWithIntent(TypeRegistry.Token token, Intent intent) {
        // setClass replaces any component already in the intent, so the registry alone decides
        // which screen opens.
        intent.setClass(getActivity(), TypeRegistry.getType(token));
        startForResult(intent, TypeRegistry.getIndex(token));
    }

    @Override
    public void startWithBundle(TypeRegistry.Token token, Bundle bundle) {
        // The bundle's extras go into a fresh intent, and startWithIntent then sets its target.
        startWithIntent(token, new Intent().putExtras(bundle));
    }

    /**
     * Asks for every permission the app declares and does not hold yet.
     */
    @Override
    public void requestPermission(TypeRegistry.Token token) {
        Activity activity = getActivity();
        List<String> missing = new ArrayList<>();
        try {
            // GET_PERMISSIONS fills requestedPermissions from the manifest; it is null when the
            // app declares none, hence the check below.
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of the running package is rethrown unchecked, so callers handle no
            // checked exception.
            throw new IllegalStateException(e);
        }
        // When everything is already granted, no request is made, so no permission result arrives
        // for this token.
        if (!missing.isEmpty()) {
            requestPermissions(missing.toArray(new String[0]), TypeRegistry.getIndex(token));
        }
    }

    /**
     * Makes the intent the screen's own.
     */
    @Override
    public void handleIntent(Intent intent) {
        getActivity().setIntent(intent);
    }

    @Override
    public Bundle saveState() {
        // Returns a copy, so later changes to the live bundle do not alter the saved state.
        return new Bundle(bundle);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        bundle = savedInstanceState;
    }

    @Override
    public void setBundle(Bundle b) {
        bundle = b;
    }

    @Override
    public Intent getIntent() {
        return getActivity().getIntent();
    }

    @Override
    public void setIntent(Intent intent) {
        getActivity().setIntent(intent);
    }

    @Override
    public void cancel() {
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    @Override
    public void finish() {
        // The bundle's extras travel back as the result data; cancel sends a result with no data.
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtras(bundle));
        getActivity().finish();
    }
}
