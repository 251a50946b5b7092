package presenter;

/**
 * A screen's component as the address book screen names it.
 */
public interface AddressBookComponent<V, P, I, R> extends app.mvp.BasePresenter<V, P, I, R> {
}
