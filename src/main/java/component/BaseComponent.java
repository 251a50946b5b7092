/*
 * Keeps the screen's view and routes interactor creation to createModel, leaving presenter and
 * router to subclasses.
 */
package component;

/**
 * Component of an activity screen built around its view: subclasses make the model, the presenter
 * and the router.
 */
public abstract class BaseComponent<V, P, M, R> implements MeterConnection<V, P, M, R> {

    private final V view;

    /**
     * The view is stored once and returned unchanged by getView.
     */
    protected BaseComponent(V view) {
        this.view = view;
    }

    @Override
    public V getView() {
        return view;
    }

    public abstract M createModel();

    @Override
    public M createInteractor() {
        // Each interactor request calls createModel again.
        return createModel();
    }
}
