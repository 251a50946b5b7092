/*
 * Called after the tip's layer has left the activity window.
 */
package tutorial;

/**
 * Told when the user dismisses a tip, before the sequence shows the next one.
 */
public interface TutorialTipListener {
    void onTipDismissed(TutorialTip tip);
}
