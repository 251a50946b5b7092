/*
 * Applies the latest backpressure strategy: when the subscriber lags, only the most recent
 * unrequested item is kept and older ones are dropped.
 */
package app.rx.operators;

import io.reactivex.Flowable;
import io.reactivex.internal.operators.flowable.FlowableOnBackpressureLatest;
import org.reactivestreams.Subscriber;

public final class IgnoreOperator<T> extends SourceOperator<T, T> {

    public IgnoreOperator(Flowable<T> source) {
        super(source);
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> s) {
        new FlowableOnBackpressureLatest<>(source).subscribe(s);
    }

}
