package base;

import ui.MvpFragment;

/**
 * Child-view fragment base as the home tabs of the More and Orders pages name it.
 */
public abstract class BaseMvpFragment<P> extends MvpFragment<P> {
}
