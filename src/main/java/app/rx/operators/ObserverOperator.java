package app.rx.operators;

import t9.d_2;

import y9.c_2;

public final class ObserverOperator<T> extends SourceOperator<T, T> implements c_2<T> {
    final c_2<? super T> observer;

    public ObserverOperator(d_2<T> source) {
        super(source);
        // observer is this instance, so values go to accept, which discards them.
        observer = this;
    }

    @Override
    public void accept(T t) {

    }
}
