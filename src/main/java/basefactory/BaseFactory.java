package basefactory;

/**
 * Component of the settings screen under its own names: createNavigator() makes the presenter and
 * createPresenter() the interactor. MeterConnectionImpl gives it to the framework.
 */
public abstract class BaseFactory<V, P, I, R> {

    private final V view;

    protected BaseFactory(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    public abstract P createNavigator();

    public abstract I createPresenter();

    public abstract R createRouter();
}
