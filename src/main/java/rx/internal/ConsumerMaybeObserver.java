package rx.internal;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * An observer that forwards its values, errors and completion to the given consumers and action.
 *
 * @param <T> the value type
 */
public final class ConsumerMaybeObserver<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable {

    /** The consumer of the next event. */
    final Consumer<? super T> onNextConsumer;
    /** The consumer of any error event. */
    final Consumer<? super Throwable> onErrorConsumer;
    /** The action upon completion. */
    final Action onCompleteAction;
    /** The consumer of the subscription. */
    final Consumer<? super Disposable> onSubscribeConsumer;


    public ConsumerMaybeObserver(Consumer<? super T> onNextConsumer, Consumer<? super Throwable> onErrorConsumer,
                                 Action onCompleteAction, Consumer<? super Disposable> onSubscribeConsumer) {
        this.onNextConsumer = onNextConsumer;
        this.onErrorConsumer = onErrorConsumer;
        this.onCompleteAction = onCompleteAction;
        this.onSubscribeConsumer = onSubscribeConsumer;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // The consumer receives this wrapper, not d. If it throws, d is released and the failure
        // is routed through onError, which calls onErrorConsumer.
        if (DisposableHelper.setOnce(this, d)) {
            try {
                onSubscribeConsumer.accept(this);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                d.dispose();
                onError(ex);
            }
        }
    }

    @Override
    public void onNext(T value) {
        // Values arriving after an error, completion or disposal are ignored. A throwing consumer
        // releases upstream and turns the failure into onError.
        if (!isDisposed()) {
            try {
                onNextConsumer.accept(value);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                get().dispose();
                onError(ex);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        if (!isDisposed()) {
            // DISPOSED is set before the callback, so only the first terminal event is delivered
            // and reentrant calls see isDisposed() as true.
            lazySet(DisposableHelper.DISPOSED);
            try {
                onErrorConsumer.accept(e);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                // A failing error consumer reports both the original error and its own failure
                // together.
                RxJavaPlugins.onError(new CompositeException(e, ex));
            }
        } else {
            RxJavaPlugins.onError(e);
        }
    }

    @Override
    public void onComplete() {
        if (!isDisposed()) {
            // Completion after an error, or a second completion, is dropped. A failing completion
            // action is reported, not rethrown.
            lazySet(DisposableHelper.DISPOSED);
            try {
                onCompleteAction.run();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                RxJavaPlugins.onError(ex);
            }
        }
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }
}
