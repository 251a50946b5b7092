/*
 * Routes router creation to createNavigator, which fails by default, so a subclass must override
 * one of the two.
 */
package component;

import presenter.AddressBookComponent;

/**
 * Component of an activity screen built around its view: subclasses make the model, the presenter
 * and the router, which they may also call the navigator.
 */
public abstract class ComponentFactory<V, P, M, R> extends BaseComponent<V, P, M, R> implements AddressBookComponent<V, P, M, R> {

    protected ComponentFactory(V view) {
        super(view);
    }

    @Override
    public R createRouter() {
        return createNavigator();
    }

    public R createNavigator() {
        // The message carries the concrete class, so a failure names the subclass that builds no
        // router.
        throw new IllegalStateException(getClass().getName() + " creates no router");
    }
}
