/*
 * Contract for components that begin and end observation on demand.
 */
package app.lifecycle;

public interface LifecycleObserver {
    void startObserving();

    void stopObserving();
}
