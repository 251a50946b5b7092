package app.rx.operators;

import t9.d_2;

abstract class SourceOperator<T, R> extends d_2<R> {
    /**
     * Final and set once at construction, so subclasses can read it but not replace it.
     */
    protected final d_2<T> source;

    SourceOperator(d_2<T> source) {
        this.source = aa.b_2.d(source, "source is null");
    }
}
