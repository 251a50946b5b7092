/*
 * ViewSubscriptions runs it at once or queues it until subscribeAll.
 */
package viewsubscriptions;

/**
 * A call that needs the view; it runs once, as soon as a view is there.
 */
public interface ViewSubscription<V> {

  void subscribe(V view);
}
