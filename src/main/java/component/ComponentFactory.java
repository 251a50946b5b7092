package component;

import presenter.AddressBookComponent;

/**
 * Component of an activity screen built around its view: subclasses make the model, the presenter
 * and the router, which they may also call the navigator.
 */
public abstract class ComponentFactory<V, P, M, R> implements MeterConnection<V, P, M, R>, AddressBookComponent<V, P, M, R> {

    private final V view;

    protected ComponentFactory(V view) {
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

    @Override
    public R createRouter() {
        return createNavigator();
    }

    public R createNavigator() {
        throw new IllegalStateException(getClass().getName() + " creates no router");
    }
}
