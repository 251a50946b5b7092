/*
 * Callback contract for dialing a help number, reading the organization id and flagging tutorial
 * playback.
 */
package app.sync;

import app.lifecycle.LifecycleObserver;

import actions.HelpAction;

public interface SyncCallback extends LifecycleObserver {

    void dialNumber(HelpAction helpAction);
    int getOrganizationId();
    void setNeedToPlayTutorial(boolean needToPlay);

}
