package app.rx.operators;

import t9.d_2;
import t9.f_2;

public final class CreateOperator<T> extends d_2<T> {

    private final f_2<T> source;

    /**
     * The source is stored as given and does not pass through SourceOperator.
     */
    public CreateOperator(f_2<T> source) {
        this.source = source;
    }
}
