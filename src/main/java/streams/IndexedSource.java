package streams;

import io.reactivex.internal.fuseable.SimpleQueue;

/**
 * Adds position(index) to SimpleQueue.
 */
public interface IndexedSource<T> extends SimpleQueue<T> {

    int position(int index);
}
