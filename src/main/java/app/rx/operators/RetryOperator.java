/*
 * Applies the buffer backpressure strategy: unrequested items are queued up to times, and on
 * overflow action runs and the stream fails.
 */
package app.rx.operators;

import io.reactivex.Flowable;
import io.reactivex.internal.operators.flowable.FlowableOnBackpressureBuffer;
import org.reactivestreams.Subscriber;

import io.reactivex.functions.Action;

public final class RetryOperator<T> extends SourceOperator<T, T> {

    final int times;

    /**
     * Passed as FlowableOnBackpressureBuffer's unbounded flag: when true, the buffer grows past
     * times instead of overflowing.
     */
    final boolean cancelOnError;

    /**
     * Passed as delayError: when true, an upstream error is delivered only after the buffered
     * items are drained.
     */
    final boolean resubscribe;

    final Action action;

    public RetryOperator(Flowable<T> source,
                         int times, boolean cancelOnError,
                         boolean resubscribe, Action action) {
        super(source);
        this.times = times;
        this.cancelOnError = cancelOnError;
        this.resubscribe = resubscribe;
        this.action = action;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> s) {
        new FlowableOnBackpressureBuffer<>(source, times, cancelOnError, resubscribe, action).subscribe(s);
    }

}
