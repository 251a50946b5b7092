package lifecycle;

import app.lifecycle.LifecycleObserver;

/**
 * The lifecycle of a model: it observes while its presenters live.
 */
public interface ModelLifecycle extends LifecycleObserver {
}
