/*
 * Maps the presenter interface onto its own names: presenter to view model, router to state,
 * interactor to model.
 */
package factory;

import presenter.Presenter;

/**
 * Component of an activity screen built around its view, under its own names: the view model is
 * the presenter, the state is the router and the model is the interactor.
 */
public abstract class PresenterFactory<V, P, M, S> implements Presenter<V, P, M, S> {

    private final V view;

    protected PresenterFactory(V view) {
        this.view = view;
    }

    @Override
    public V getView() {
        return view;
    }

    /**
     * All three are abstract, so a subclass must build every part.
     */
    public abstract P createViewModel();

    public abstract S createState();

    public abstract M createModel();

    @Override
    public P createPresenter() {
        // Each request builds a new value from the subclass.
        return createViewModel();
    }

    @Override
    public S createRouter() {
        return createState();
    }

    @Override
    public M createInteractor() {
        return createModel();
    }
}
