/*
 * Carries out the help screen's side effects. It dials a help number through IntentUtils with the
 * application as the context, reads the stored organization id, and records whether the tutorial
 * should play. It does this through the settings object from mdInrApplication.
 */
package com.seltatia.mdinr.help;

import com.seltatia.mdinr.mdInrApplication;

import actions.HelpAction;

import interactor.BaseInteractor;

import app.sync.SyncCallback;

import app.storage.UserData;

import app.util.IntentUtils;

class HelpInteractor extends BaseInteractor implements SyncCallback {

    /**
     * The settings object is fetched once, when the interactor is created, and reused for every
     * later read and write.
     */
    private final UserData preferences = mdInrApplication.getSettings();

    /**
     * The number comes from the given action. Passing a null action throws NullPointerException
     * before any dialing.
     */
    @Override
    public void dialNumber(HelpAction helpAction) {
        IntentUtils.dialNumber(helpAction.getPhoneNumber(), mdInrApplication.getInstance());
    }

    @Override
    public int getOrganizationId() {
        return preferences.getOrganizationId();
    }

    @Override
    public void setNeedToPlayTutorial(boolean needToPlay) {
        preferences.setNeedToPlayTutorial(needToPlay);
    }
}
