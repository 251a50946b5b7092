package component;

/**
 * The component an activity creates for itself: presenter, router and interactor of its screen.
 */
public interface MeterConnection<V, P, I, R> extends factory.ComponentFactory<V, P, I, R>, ComponentProvider<V, P, I, R> {
}
