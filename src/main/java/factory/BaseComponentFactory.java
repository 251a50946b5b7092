package factory;

import component.MeterConnection;

/**
 * Component of an activity screen built around its view: subclasses make the model, the presenter
 * and the router.
 */
public abstract class BaseComponentFactory<V, P, M, R> implements MeterConnection<V, P, M, R>, MvpComponentFactory<V, P, M, R> {

    private final V view;

    protected BaseComponentFactory(V view) {
        this.view = view;
    }

    @Override
    public V getView() {
        return view;
    }

    public abstract M createModel();

    @Override
    public M createInteractor() {
        return createModel();
    }
}
