/*
 * Applies the error backpressure strategy: items that arrive beyond the subscriber's requests end
 * the stream with MissingBackpressureException.
 */
package app.rx.operators;

import io.reactivex.Flowable;
import io.reactivex.internal.operators.flowable.FlowableOnBackpressureError;
import org.reactivestreams.Subscriber;

public final class FilterOperator<T> extends SourceOperator<T, T> {

    public FilterOperator(Flowable<T> source) {
        super(source);
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> s) {
        new FlowableOnBackpressureError<>(source).subscribe(s);
    }

}
