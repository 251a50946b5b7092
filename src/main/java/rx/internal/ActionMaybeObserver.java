package rx.internal;

import t9.h_2;

/**
 * Wraps an observer, calls a consumer when subscribed and runs an action when disposed.
 *
 * @param <T> the value type
 */
public final class ActionMaybeObserver<T> implements h_2<T>, w9.b_2 {

    final h_2<? super T> downstream;

    final y9.c_2<? super w9.b_2> onSubscribeConsumer;

    final y9.a_2 onDisposeAction;

    w9.b_2 upstream;

    public ActionMaybeObserver(h_2<? super T> downstream, y9.c_2<? super w9.b_2> onSubscribeConsumer, y9.a_2 onDisposeAction) {
        this.downstream = downstream;
        this.onSubscribeConsumer = onSubscribeConsumer;
        this.onDisposeAction = onDisposeAction;
    }

    @Override
    public void b(w9.b_2 d) {
        // The consumer runs before upstream is stored. If it throws, upstream becomes DISPOSED and
        // downstream never receives this observer, so later errors skip downstream and a() is
        // dropped.
        try {
            onSubscribeConsumer.accept(d);
        } catch (Throwable ex) {
            x9.b_2.b(ex);
            d.l();
            upstream = z9.b_2.DISPOSED;
            z9.c_2.s(ex, downstream);
            return;
        }

        if (z9.b_2.A(this.upstream, d)) {
            this.upstream = d;

            downstream.b(this);
        }
    }

    @Override
    public void d(T value) {
        // Values are forwarded without checking upstream, unlike onError and a().
        downstream.d(value);
    }

    @Override
    public void onError(Throwable e) {
        w9.b_2 d = upstream;
        if (d != z9.b_2.DISPOSED) {
            downstream.onError(e);
        } else {
            ka.a_2.o(e);
        }
    }

    @Override
    public void a() {
        w9.b_2 d = upstream;
        if (d != z9.b_2.DISPOSED) {
            downstream.a();
        }
    }

    /**
     * Requires b() to have run first; before that, upstream is null.
     */
    @Override
    public boolean g() {
        return upstream.g();
    }

    @Override
    public void l() {
        // The action runs first. If it fails, the failure is reported and upstream.l() still runs.
        try {
            onDisposeAction.run();
        } catch (Throwable e) {
            x9.b_2.b(e);
            ka.a_2.o(e);
        }
        upstream.l();
    }
}
