/*
 * Keeps the presenter holder in an androidx ViewModel so it outlives configuration changes, and
 * destroys the holder when the ViewModel is cleared.
 */
package presenter;

import androidx.lifecycle.ViewModel;

/**
 * Holds reference to presenter
 */

public final class PresenterViewModel extends ViewModel {
    private PresenterHolder presenter;

    @Override
    protected void onCleared() {
        presenter.destroy();
    }

    PresenterHolder getPresenter() {
        return presenter;
    }

    void setPresenter(PresenterHolder presenterHost) {
        this.presenter = presenterHost;
    }
}
