/*
 * Lets a component expose the ActivityHelper it uses.
 */
package app.activityhelper;

public interface HelperProvider {
    ActivityHelper getHelper();
}
