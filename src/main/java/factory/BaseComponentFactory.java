/*
 * Combines the base component with the message details screen's interface under one type.
 */
package factory;

import component.BaseComponent;

/**
 * Component of an activity screen built around its view: subclasses make the model, the presenter
 * and the router.
 */
public abstract class BaseComponentFactory<V, P, M, R> extends BaseComponent<V, P, M, R> implements MvpComponentFactory<V, P, M, R> {

    /**
     * Only stores the view.
     */
    protected BaseComponentFactory(V view) {
        super(view);
    }
}
