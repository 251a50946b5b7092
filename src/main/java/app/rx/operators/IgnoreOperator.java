package app.rx.operators;

import t9.d_2;

public final class IgnoreOperator<T> extends SourceOperator<T, T> {

    /**
     * Only passes source to SourceOperator and adds no behaviour of its own.
     */
    public IgnoreOperator(d_2<T> source) {
        super(source);
    }

}
