package app.rx.operators;

import io.reactivex.Flowable;
import io.reactivex.Observable;

public final class CreateOperator<T> extends Flowable<T> {

    private final Observable<T> source;

    /**
     * The source is stored as given and does not pass through SourceOperator.
     */
    public CreateOperator(Observable<T> source) {
        this.source = source;
    }
}
