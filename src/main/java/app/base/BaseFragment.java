package app.base;

import ui.MvpFragment;

/**
 * Child-view fragment base as the header and the home tabs name it.
 */
public abstract class BaseFragment<P> extends MvpFragment<P> {
}
