/*
 * Base for the single-source operators: stores the upstream Flowable and rejects a null one at
 * construction.
 */
package app.rx.operators;

import io.reactivex.Flowable;
import io.reactivex.internal.functions.ObjectHelper;

abstract class SourceOperator<T, R> extends Flowable<R> {
    protected final Flowable<T> source;

    SourceOperator(Flowable<T> source) {
        this.source = ObjectHelper.requireNonNull(source, "source is null");
    }
}
