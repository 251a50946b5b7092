package app.rx.operators;

import io.reactivex.Flowable;

public final class FilterOperator<T> extends SourceOperator<T, T> {

    /**
     * Only passes source to SourceOperator and adds no behaviour of its own.
     */
    public FilterOperator(Flowable<T> source) {
        super(source);
    }

}
