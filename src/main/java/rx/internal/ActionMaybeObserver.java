package rx.internal;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Wraps an observer, calls a consumer when subscribed and runs an action when disposed.
 *
 * @param <T> the value type
 */
public final class ActionMaybeObserver<T> implements Observer<T>, Disposable {

    final Observer<? super T> downstream;

    final Consumer<? super Disposable> onSubscribeConsumer;

    final Action onDisposeAction;

    Disposable upstream;

    public ActionMaybeObserver(Observer<? super T> downstream, Consumer<? super Disposable> onSubscribeConsumer, Action onDisposeAction) {
        this.downstream = downstream;
        this.onSubscribeConsumer = onSubscribeConsumer;
        this.onDisposeAction = onDisposeAction;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // The consumer runs before upstream is stored. If it throws, upstream becomes DISPOSED and
        // downstream never receives this observer, so later errors skip downstream and onComplete() is
        // dropped.
        try {
            onSubscribeConsumer.accept(d);
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            d.dispose();
            upstream = DisposableHelper.DISPOSED;
            EmptyDisposable.error(ex, downstream);
            return;
        }

        if (DisposableHelper.validate(this.upstream, d)) {
            this.upstream = d;

            downstream.onSubscribe(this);
        }
    }

    @Override
    public void onNext(T value) {
        // Values are forwarded without checking upstream, unlike onError and onComplete().
        downstream.onNext(value);
    }

    @Override
    public void onError(Throwable e) {
        Disposable d = upstream;
        if (d != DisposableHelper.DISPOSED) {
            downstream.onError(e);
        } else {
            RxJavaPlugins.onError(e);
        }
    }

    @Override
    public void onComplete() {
        Disposable d = upstream;
        if (d != DisposableHelper.DISPOSED) {
            downstream.onComplete();
        }
    }

    /**
     * Requires onSubscribe() to have run first; before that, upstream is null.
     */
    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }

    @Override
    public void dispose() {
        // Only the first call acts: upstream is marked DISPOSED, so later events skip downstream.
        Disposable d = upstream;
        if (d == DisposableHelper.DISPOSED) return;
        upstream = DisposableHelper.DISPOSED;
        // The action runs first. If it fails, the failure is reported and upstream.dispose() still runs.
        try {
            onDisposeAction.run();
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            RxJavaPlugins.onError(e);
        }
        d.dispose();
    }
}
