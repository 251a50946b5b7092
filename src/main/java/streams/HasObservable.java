/*
 * Marks a type that can expose its values as an RxJava Observable.
 */
package streams;

import io.reactivex.Observable;

public interface HasObservable<T> {

  Observable<T> observable();
}
