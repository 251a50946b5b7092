/*
 * Declares a single callback a presenter applies to a view of type V.
 */
package action;

/**
 * Something a presenter does to its view.
 */
public interface ViewAction<V> {

  void run(V view);
}
