package app.scheduler;

import java.util.concurrent.Callable;

import t9.i_2;

import x9.b_2;

import y9.d_2;

/** Utility class to perform RxJava plugin functions, specific to android. */
public final class SchedulerHooks {

  /**
   * Each method copies a hook into a local before testing it. A concurrent reset then cannot turn
   * it null between the check and the call.
   */
  private static volatile d_2<Callable<i_2>, i_2> callableHook;
  private static volatile d_2<i_2, i_2> schedulerHook;

  static <T, R> R applyFunction(d_2<T, R> f, T t) {
    try {
      return f.apply(t);
    } catch (Throwable ex) {
      // Every Throwable, checked ones included, is rethrown as whatever b_2.a returns.
      throw b_2.a(ex);
    }
  }

  /**
   * Calls the associated hook function.
   *
   * @param handler the hook function
   * @param scheduler the default value
   * @return the value returned by the hook
   */
  static i_2 applyCallableHook(d_2<Callable<i_2>, i_2> handler, Callable<i_2> scheduler) {
    i_2 result = applyFunction(handler, scheduler);
    if (result == null) {
      throw new NullPointerException("Scheduler Callable returned null");
    }
    return result;
  }

  /**
   * Call the supplied Callable (and check its result for non-null).
   *
   * @param scheduler the Callable to call
   * @return the scheduler returned or an exception
   */
  static i_2 callSchedulerCallable(Callable<i_2> scheduler) {
    try {
      i_2 result = scheduler.call();
      if (result == null) {
        throw new NullPointerException("Scheduler Callable returned null");
      }
      return result;
    } catch (Throwable ex) {
      // The NullPointerException thrown above is also caught here and passed through b_2.a.
      throw b_2.a(ex);
    }
  }

  /**
   * A null callable fails at once, before any hook runs. With a hook set, the hook gets the
   * callable itself, not its result.
   */
  static i_2 initScheduler(Callable<i_2> r) {
    if (r == null) {
      throw new NullPointerException("scheduler == null");
    }
    d_2<Callable<i_2>, i_2> f = callableHook;
    if (f == null) {
      return callSchedulerCallable(r);
    }
    return applyCallableHook(f, r);
  }

  public static i_2 decorateScheduler(i_2 scheduler) {
    if (scheduler == null) {
      throw new NullPointerException("scheduler == null");
    }
    d_2<i_2, i_2> f = schedulerHook;
    if (f == null) {
      // With no hook installed, the same scheduler instance is returned.
      return scheduler;
    }
    return applyFunction(f, scheduler);
  }
}
