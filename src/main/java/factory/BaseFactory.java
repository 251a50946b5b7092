/*
 * Routes interactor creation to createModel and router creation to createView, both of which fail
 * until a subclass overrides them.
 */
package factory;

import component.MeterConnection;

/**
 * Component of an activity screen built around its view. Subclasses make the presenter, the
 * interactor (or, under its other name, the model) and the router (or, under its other name, the
 * view's router).
 */
public abstract class BaseFactory<V, P, M, R> implements MeterConnection<V, P, M, R>, MvpFactory<V, P, M, R> {

    private final V view;

    protected BaseFactory(V view) {
        this.view = view;
    }

    @Override
    public V getView() {
        return view;
    }

    @Override
    public M createInteractor() {
        // A subclass may override either name; overriding createModel is enough.
        return createModel();
    }

    public M createModel() {
        // The message names the concrete subclass that builds no model.
        throw new IllegalStateException(getClass().getName() + " creates no model");
    }

    @Override
    public R createRouter() {
        // Here createView returns the router, not a view.
        return createView();
    }

    public R createView() {
        throw new IllegalStateException(getClass().getName() + " creates no router");
    }
}
