/*
 * Applies the drop backpressure strategy: items that arrive beyond the subscriber's requests are
 * discarded, and each dropped item is passed to this object's accept.
 */
package app.rx.operators;

import io.reactivex.Flowable;
import io.reactivex.internal.operators.flowable.FlowableOnBackpressureDrop;
import org.reactivestreams.Subscriber;

import io.reactivex.functions.Consumer;

public final class ObserverOperator<T> extends SourceOperator<T, T> implements Consumer<T> {
    final Consumer<? super T> observer;

    public ObserverOperator(Flowable<T> source) {
        super(source);
        // The operator registers itself as the drop consumer; because accept is empty, dropped
        // items go unreported.
        observer = this;
    }

    @Override
    public void accept(T t) {

    }

    @Override
    protected void subscribeActual(Subscriber<? super T> s) {
        new FlowableOnBackpressureDrop<>(source, observer).subscribe(s);
    }
}
