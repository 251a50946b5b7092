package rx.internal;

import java.util.concurrent.atomic.AtomicReference;

import t9.k_2;

/**
 * An observer that forwards the success value and errors to the given consumers.
 *
 * @param <T> the value type
 */
public final class ConsumerObserver<T> extends AtomicReference<w9.b_2> implements k_2<T>, w9.b_2 {

    /** The consumer of the next event. */
    final y9.c_2<? super T> onNextConsumer;
    /** The consumer of any error event. */
    final y9.c_2<? super Throwable> onErrorConsumer;


    public ConsumerObserver(y9.c_2<? super T> onNextConsumer, y9.c_2<? super Throwable> onErrorConsumer) {
        this.onNextConsumer = onNextConsumer;
        this.onErrorConsumer = onErrorConsumer;
    }

    @Override
    public void b(w9.b_2 d) {
        z9.b_2.y(this, d);
    }

    @Override
    public void a(T value) {
        // Marked DISPOSED before the consumer runs, so g() is already true inside the callback.
        lazySet(z9.b_2.DISPOSED);
        try {
            onNextConsumer.accept(value);
        } catch (Throwable ex) {
            // A throwing consumer never propagates to the caller of a().
            x9.b_2.b(ex);
            ka.a_2.o(ex);
        }
    }

    @Override
    public void onError(Throwable e) {
        lazySet(z9.b_2.DISPOSED);
        try {
            onErrorConsumer.accept(e);
        } catch (Throwable ex) {
            x9.b_2.b(ex);
            // The original error and the consumer's failure are passed on together.
            ka.a_2.o(new x9.a_2(e, ex));
        }
    }

    @Override
    public void l() {
        z9.b_2.n(this);
    }

    @Override
    public boolean g() {
        // True once a value or error has arrived, since both store DISPOSED.
        return get() == z9.b_2.DISPOSED;
    }
}
