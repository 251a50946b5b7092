package app.rx.operators;

import io.reactivex.Flowable;

public final class IgnoreOperator<T> extends SourceOperator<T, T> {

    /**
     * Only passes source to SourceOperator and adds no behaviour of its own.
     */
    public IgnoreOperator(Flowable<T> source) {
        super(source);
    }

}
