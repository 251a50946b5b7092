/*
 * Links a screen's router to its presenter host and to a Navigator that wraps the host's
 * ActivityHelper. setPresenter sets both fields, so it must run before any navigation, finish or
 * getPresenter call. Results pass from onResult to the overridable onActivityResult. The many
 * close and accessor names all reach the same Navigator or presenter.
 */
package router;

import android.content.Intent;
import android.os.Bundle;

import app.activityhelper.ActivityHelper;
import app.activityhelper.HelperCallback;
import app.activityhelper.TypeRegistry;

import presenter.PresenterHost;

/**
 * Base of the screen routers. It gets its presenter and an activity helper from its host; the
 * navigator opens other screens through that helper and ends this one.
 */
public abstract class BaseRouter<P, S extends TypeRegistry.Token> implements HelperCallback<P, S> {

    /**
     * Null until setPresenter; getPresenter and getView read through it.
     */
    private PresenterHost<P> host;
    /**
     * Built anew on each setPresenter, from the helper that presenterHost.createRouter returns.
     */
    private Navigator navigator;

    @Override
    public void setPresenter(PresenterHost<P> presenterHost) {
        host = presenterHost;
        navigator = new Navigator(presenterHost.createRouter());
    }

    /**
     * A result from a screen this router opened; passed on to onActivityResult.
     */
    @Override
    public void onResult(boolean ok, S requestCode, Intent data) {
        // Subclasses override onActivityResult; onResult only forwards to it.
        onActivityResult(ok, requestCode, data);
    }

    public void onActivityResult(boolean ok, S requestCode, Intent data) {
    }

    /**
     * Ends this screen.
     */
    @Override
    public void release() {
        // release, finish, finishScreen, close, goBack and refresh all end the screen through
        // Navigator.finish and never through cancel.
        navigator.finish();
    }

    public void finish() {
        navigator.finish();
    }

    public void finishScreen() {
        navigator.finish();
    }

    public void close() {
        navigator.finish();
    }

    public void goBack() {
        navigator.finish();
    }

    /**
     * Ends this screen: the leave path of a form, back to the screen that opened it.
     */
    public void refresh() {
        navigator.finish();
    }

    public P getPresenter() {
        // getPresenter and getView both return the host's presenter.
        return host.getPresenter();
    }

    public P getView() {
        return host.getPresenter();
    }

    /**
     * The intent this screen was opened with.
     */
    public Intent getIntent() {
        return navigator.getIntent();
    }

    public Navigator getNavigator() {
        // getNavigator, getRouter, getHelper and getScreen all return the same Navigator.
        return navigator;
    }

    public Navigator getRouter() {
        return navigator;
    }

    public Navigator getHelper() {
        return navigator;
    }

    public Navigator getScreen() {
        return navigator;
    }

    /**
     * Opens screens by token, with arguments as a bundle or as the extras of an intent; their
     * results come back to onResult.
     */
    public static final class Navigator {

        private final ActivityHelper helper;

        Navigator(ActivityHelper helper) {
            this.helper = helper;
        }

        public void navigate(TypeRegistry.Token screen) {
            // Without arguments an empty Intent is sent, so the target screen finds no extras.
            helper.startWithIntent(screen, new Intent());
        }

        public void navigate(TypeRegistry.Token screen, Bundle arguments) {
            // Bundle arguments go through startWithBundle and Intent arguments through
            // startWithIntent.
            helper.startWithBundle(screen, arguments);
        }

        public void navigate(TypeRegistry.Token screen, Intent arguments) {
            helper.startWithIntent(screen, arguments);
        }

        /**
         * The other names only forward by argument type; openScreenForResult and
         * openScreenWithResult take the same path as plain navigate.
         */
        public void navigateTo(TypeRegistry.Token screen) {
            navigate(screen);
        }

        public void navigateWithData(TypeRegistry.Token screen, Bundle arguments) {
            navigate(screen, arguments);
        }

        public void openScreen(TypeRegistry.Token screen) {
            navigate(screen);
        }

        public void openScreen(TypeRegistry.Token screen, Intent arguments) {
            navigate(screen, arguments);
        }

        public void openScreenWithArguments(TypeRegistry.Token screen, Bundle arguments) {
            navigate(screen, arguments);
        }

        public void openScreenForResult(TypeRegistry.Token screen, Bundle arguments) {
            navigate(screen, arguments);
        }

        public void openScreenWithResult(TypeRegistry.Token screen, Intent arguments) {
            navigate(screen, arguments);
        }

        /**
         * The arguments this screen was opened with.
         */
        public Bundle getArguments() {
            // getExtras is null when the opening intent carried no extras, as with a screen opened
            // by navigate(screen).
            return helper.getIntent().getExtras();
        }

        Intent getIntent() {
            return helper.getIntent();
        }

        /**
         * Ends this screen with the OK result.
         */
        public void finish() {
            helper.finish();
        }

        /**
         * Ends this screen with the canceled result.
         */
        public void cancel() {
            helper.cancel();
        }
    }
}
