package rx.internal;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * An observer that forwards the success value and errors to the given consumers.
 *
 * @param <T> the value type
 */
public final class ConsumerObserver<T> extends AtomicReference<Disposable> implements SingleObserver<T>, Disposable {

    /** The consumer of the next event. */
    final Consumer<? super T> onNextConsumer;
    /** The consumer of any error event. */
    final Consumer<? super Throwable> onErrorConsumer;


    public ConsumerObserver(Consumer<? super T> onNextConsumer, Consumer<? super Throwable> onErrorConsumer) {
        this.onNextConsumer = onNextConsumer;
        this.onErrorConsumer = onErrorConsumer;
    }

    @Override
    public void onSubscribe(Disposable d) {
        DisposableHelper.setOnce(this, d);
    }

    @Override
    public void onSuccess(T value) {
        // Marked DISPOSED before the consumer runs, so isDisposed() is already true inside the callback.
        lazySet(DisposableHelper.DISPOSED);
        try {
            onNextConsumer.accept(value);
        } catch (Throwable ex) {
            // A throwing consumer never propagates to the caller of onSuccess().
            Exceptions.throwIfFatal(ex);
            RxJavaPlugins.onError(ex);
        }
    }

    @Override
    public void onError(Throwable e) {
        lazySet(DisposableHelper.DISPOSED);
        try {
            onErrorConsumer.accept(e);
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            // The original error and the consumer's failure are passed on together.
            RxJavaPlugins.onError(new CompositeException(e, ex));
        }
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        // True once a value or error has arrived, since both store DISPOSED.
        return get() == DisposableHelper.DISPOSED;
    }
}
