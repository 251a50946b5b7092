package app.scheduler;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;

import io.reactivex.exceptions.Exceptions;

import io.reactivex.functions.Function;

/** Utility class to perform RxJava plugin functions, specific to android. */
public final class SchedulerHooks {

  /**
   * Each method copies a hook into a local before testing it. A concurrent reset then cannot turn
   * it null between the check and the call.
   */
  private static volatile Function<Callable<Scheduler>, Scheduler> callableHook;
  private static volatile Function<Scheduler, Scheduler> schedulerHook;

  static <T, R> R applyFunction(Function<T, R> f, T t) {
    try {
      return f.apply(t);
    } catch (Throwable ex) {
      // Every Throwable, checked ones included, is rethrown as whatever Exceptions.propagate returns.
      throw Exceptions.propagate(ex);
    }
  }

  /**
   * Calls the associated hook function.
   *
   * @param handler the hook function
   * @param scheduler the default value
   * @return the value returned by the hook
   */
  static Scheduler applyCallableHook(Function<Callable<Scheduler>, Scheduler> handler, Callable<Scheduler> scheduler) {
    Scheduler result = applyFunction(handler, scheduler);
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
  static Scheduler callSchedulerCallable(Callable<Scheduler> scheduler) {
    try {
      Scheduler result = scheduler.call();
      if (result == null) {
        throw new NullPointerException("Scheduler Callable returned null");
      }
      return result;
    } catch (Throwable ex) {
      // The NullPointerException thrown above is also caught here and passed through Exceptions.propagate.
      throw Exceptions.propagate(ex);
    }
  }

  /**
   * A null callable fails at once, before any hook runs. With a hook set, the hook gets the
   * callable itself, not its result.
   */
  static Scheduler initScheduler(Callable<Scheduler> r) {
    if (r == null) {
      throw new NullPointerException("scheduler == null");
    }
    Function<Callable<Scheduler>, Scheduler> f = callableHook;
    if (f == null) {
      return callSchedulerCallable(r);
    }
    return applyCallableHook(f, r);
  }

  public static Scheduler decorateScheduler(Scheduler scheduler) {
    if (scheduler == null) {
      throw new NullPointerException("scheduler == null");
    }
    Function<Scheduler, Scheduler> f = schedulerHook;
    if (f == null) {
      // With no hook installed, the same scheduler instance is returned.
      return scheduler;
    }
    return applyFunction(f, scheduler);
  }
}
