package rx.internal;

import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.internal.fuseable.QueueDisposable;

/**
 * Base class whose offer() must not be called.
 *
 * @param <T> the output type
 */
public abstract class UnofferableSubscriber<T>
extends AtomicInteger
implements QueueDisposable<T> {

    /**
     * Final, so subclasses cannot re-enable it; every call throws UnsupportedOperationException.
     */
    @Override
    public final boolean offer(T value) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
