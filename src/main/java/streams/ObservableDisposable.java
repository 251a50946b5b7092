/*
 * Combines an indexed queue source with Disposable, so the source can be disposed.
 */
package streams;

import io.reactivex.disposables.Disposable;

public interface ObservableDisposable<T> extends IndexedSource<T>, Disposable {
}
