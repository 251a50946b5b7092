package app.rx.operators;

import t9.d_2;

import y9.a_2;

public final class RetryOperator<T> extends SourceOperator<T, T> {

    final int times;

    final boolean cancelOnError;

    final boolean resubscribe;

    final a_2 action;

    /**
     * The arguments are stored unchanged, so zero or negative times values are kept as passed.
     */
    public RetryOperator(d_2<T> source,
                         int times, boolean cancelOnError,
                         boolean resubscribe, a_2 action) {
        super(source);
        this.times = times;
        this.cancelOnError = cancelOnError;
        this.resubscribe = resubscribe;
        this.action = action;
    }

}
