/*
 * Flowable that adapts an Observable: each subscriber gets a new FlowableFromObservable over the
 * source, so the source is subscribed once per subscriber.
 */
package app.rx.operators;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.internal.operators.flowable.FlowableFromObservable;
import org.reactivestreams.Subscriber;

public final class CreateOperator<T> extends Flowable<T> {

    private final Observable<T> source;

    public CreateOperator(Observable<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> s) {
        new FlowableFromObservable<>(source).subscribe(s);
    }
}
