package rx.internal;

import java.util.concurrent.atomic.AtomicReference;

import t9.h_2;

/**
 * An observer that forwards its values, errors and completion to the given consumers and action.
 *
 * @param <T> the value type
 */
public final class ConsumerMaybeObserver<T> extends AtomicReference<w9.b_2> implements h_2<T>, w9.b_2 {

    /** The consumer of the next event. */
    final y9.c_2<? super T> onNextConsumer;
    /** The consumer of any error event. */
    final y9.c_2<? super Throwable> onErrorConsumer;
    /** The action upon completion. */
    final y9.a_2 onCompleteAction;
    /** The consumer of the subscription. */
    final y9.c_2<? super w9.b_2> onSubscribeConsumer;


    public ConsumerMaybeObserver(y9.c_2<? super T> onNextConsumer, y9.c_2<? super Throwable> onErrorConsumer,
                                 y9.a_2 onCompleteAction, y9.c_2<? super w9.b_2> onSubscribeConsumer) {
        this.onNextConsumer = onNextConsumer;
        this.onErrorConsumer = onErrorConsumer;
        this.onCompleteAction = onCompleteAction;
        this.onSubscribeConsumer = onSubscribeConsumer;
    }

    @Override
    public void b(w9.b_2 d) {
        // The consumer receives this wrapper, not d. If it throws, d is released and the failure
        // is routed through onError, which calls onErrorConsumer.
        if (z9.b_2.y(this, d)) {
            try {
                onSubscribeConsumer.accept(this);
            } catch (Throwable ex) {
                x9.b_2.b(ex);
                d.l();
                onError(ex);
            }
        }
    }

    @Override
    public void d(T value) {
        // Values arriving after an error, completion or disposal are ignored. A throwing consumer
        // releases upstream and turns the failure into onError.
        if (!g()) {
            try {
                onNextConsumer.accept(value);
            } catch (Throwable ex) {
                x9.b_2.b(ex);
                get().l();
                onError(ex);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        if (!g()) {
            // DISPOSED is set before the callback, so only the first terminal event is delivered
            // and reentrant calls see g() as true.
            lazySet(z9.b_2.DISPOSED);
            try {
                onErrorConsumer.accept(e);
            } catch (Throwable ex) {
                x9.b_2.b(ex);
                // A failing error consumer reports both the original error and its own failure
                // together.
                ka.a_2.o(new x9.a_2(e, ex));
            }
        }
    }

    @Override
    public void a() {
        if (!g()) {
            // Completion after an error, or a second completion, is dropped. A failing completion
            // action is reported, not rethrown.
            lazySet(z9.b_2.DISPOSED);
            try {
                onCompleteAction.run();
            } catch (Throwable ex) {
                x9.b_2.b(ex);
                ka.a_2.o(ex);
            }
        }
    }

    @Override
    public void l() {
        z9.b_2.n(this);
    }

    @Override
    public boolean g() {
        return get() == z9.b_2.DISPOSED;
    }
}
