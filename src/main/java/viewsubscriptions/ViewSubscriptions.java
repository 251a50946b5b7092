/*
 * Queues view calls while no view is set and runs them in add order once subscribeAll supplies
 * one.
 */
package viewsubscriptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs each added subscription on the subscribed view, or keeps it until a view is subscribed.
 */
public class ViewSubscriptions<V> {

  private final List<ViewSubscription<V>> pending = new ArrayList<>();
  private V view;

  public void add(ViewSubscription<V> subscription) {
    if (view != null) {
      subscription.subscribe(view);
    } else {
      pending.add(subscription);
    }
  }

  public void subscribeAll(V view) {
    this.view = view;
    while (!pending.isEmpty()) {
      // Each one is removed before it runs; because view is already set, any subscription it adds
      // runs at once.
      pending.remove(0).subscribe(view);
    }
  }

  /**
   * Drops the view and every subscription still waiting for one.
   */
  public void unsubscribeAll() {
    view = null;
    // Later adds queue again until the next subscribeAll.
    pending.clear();
  }
}
