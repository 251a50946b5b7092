/*
 * close only calls the base router's release(); no other screen is requested first.
 */
package com.seltatia.mdinr.support_message;

import app.navigation.Screen;

import router.BaseRouter;

public class SupportMessageNavigatorImpl extends BaseRouter<SupportMessageContract.SupportMessagePresenter, Screen> implements SupportMessageNavigator {
    @Override
    public void close() {
        release();
    }
}
